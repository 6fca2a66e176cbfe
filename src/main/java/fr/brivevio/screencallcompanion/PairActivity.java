/*
 * Pairs the device by scanning a QR code. The activity asks for the camera permission when it
 * lacks it, then binds a preview and an analysis use case, the latter with a QrCodeAnalyzer and
 * the single background executor, to its own lifecycle. While started, it takes QrCodeEvent
 * objects from the shared EventBus on the main thread. A payload that is JSON with "id" and "ip"
 * unbinds both use cases, saves the two values into the private "settings" preferences and shows a
 * confirmation dialog. Any other payload binds the camera again so another code can be scanned.
 */
package fr.brivevio.screencallcompanion;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.UseCaseGroupLifecycleController;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.companion.pairing.PairingDialogListener;
import app.companion.pairing.PairingOkListener;
import app.companion.pairing.PreviewSurfaceCallback;
import app.companion.pairing.QrCodeAnalyzer;
import app.companion.pairing.QrCodeEvent;

import companion.common.events.EventBus;
import companion.common.events.FunctionConsumer;

import g.b.k.r;
import g.d.b.b0;
import g.d.b.d0;
import g.d.b.e0;
import g.d.b.l_2;
import g.d.b.m2;
import g.d.b.r2;
import g.d.b.t;
import g.d.b.u1;
import g.d.b.v2.c.b.d;
import g.d.b.w0;
import g.d.b.x1;
import g.d.b.y1;
import g.d.b.z0;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Camera Activity.
 */
public final class PairActivity extends AppCompatActivity {

	/** Internal variables. */
	/**
	 * Background Executor for CameraX use operations.
	 */
	public final ExecutorService backgroundExecutor;
	/**
	 * Holds only the camera permission; allPermissionsGranted checks each entry and the permission
	 * request asks for all of them at once.
	 */
	public final String[] requiredPermissions;
	/**
	 * The request code for camera permission requesting.
	 */
	public final int permissionRequestCode;
	// Disposables
	public Disposable qrCodeDetectedSubscription;
	// CameraX Infra Components.
	
	/**
	 * CameraX - Preview UseCase.
	 */
	public x1 preview;
	/**
	 * CameraX - ImageAnalysis UseCase.
	 */
	public w0 imageAnalysis;
	
	/** Another mean to cache the views */
	public HashMap viewCache;
	
	/**
	 * Creates a new {@link PairActivity} instance.
	 */
	public PairActivity() {
		// The layout id passed to the AppCompatActivity constructor is inflated during
		// super.onCreate, so no setContentView call is needed.
		super(R.layout.activity_pair);
		
		// Sent with the permission request and compared in onRequestPermissionsResult, so results
		// for any other code are ignored.
		this.permissionRequestCode = 10;
		this.requiredPermissions = new String[]{Manifest.permission.CAMERA};
		// One thread, so tasks given to it run one after another; it is handed to the analysis use
		// case in onCreate and shut down in onDestroy.
		this.backgroundExecutor = Executors.newSingleThreadExecutor();
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// post defers binding until after onCreate returns, by which time imageAnalysis has been
		// assigned below; binding right away would put a null use case into the array.
		if (this.allPermissionsGranted())
			getCachedView(app.companion.pairing.R.id.viewfinder).post(() -> bindCameraUseCases(this));
		else
			ActivityCompat.requestPermissions(this, this.requiredPermissions, this.permissionRequestCode);
		
		// Use Cases instantiations.
		// Image Analysis
		final QrCodeAnalyzer qrCodeAnalyzer = new QrCodeAnalyzer();
		final z0 imageAnalysisConfig = new z0.a(u1.b()).a();
        final w0 imageAnalysisUseCase = new w0(imageAnalysisConfig);
        this.imageAnalysis = imageAnalysisUseCase;
        r.a();
        imageAnalysisUseCase.i.set(this.backgroundExecutor);
        // The analyzer is swapped in atomically, and d() runs only when no analyzer was held
        // before, not when one is replaced.
        w0.c prev = imageAnalysisUseCase.h_3.getAndSet(qrCodeAnalyzer);
        if (prev == null) {
          imageAnalysisUseCase.d();
        }
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
		// Check if user allowed all needed permissions.
		if (requestCode == this.permissionRequestCode) {
			// grantResults is not read; the permission state is checked again instead, and a
			// refusal closes the activity, since pairing cannot work without the camera.
			if (this.allPermissionsGranted()) {
				getCachedView(app.companion.pairing.R.id.viewfinder).post(() -> bindCameraUseCases(this));
			} else
				this.finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Kotlin Function1 of arity 1 (hence super(1)) wrapped by FunctionConsumer; it must return
		// Unit.INSTANCE because the interface returns a value.
		final class QrCodeHandler extends Lambda implements Function1 {
			@Override
			public final Object invoke(final Object p) {
				// The cast holds because QrCodeFilter lets only QrCodeEvent objects through and
				// QrCodeMapper passes them on unchanged.
				final QrCodeEvent it = (QrCodeEvent) p;

				Log.e("dd", "Allo:" + it.data);
				// Release the camera use cases once a code has been read.
				e0.a(new m2[]{preview, imageAnalysis});
				try {
					JSONObject qrCodeData = new JSONObject(it.data);
					String id = qrCodeData.getString("id");
					String ip = qrCodeData.getString("ip");
					Log.d("dd", "qrCodeData read: " + qrCodeData);

					// Stored under different keys than the JSON names: "id" becomes "android_id"
					// and "ip" becomes "server_ip"; apply writes in the background without
					// blocking the main thread.
					getSharedPreferences("settings", MODE_PRIVATE)
							.edit()
					.putString("android_id", id)
					.putString("server_ip", ip)
					.apply();

					AlertDialog.Builder dialog = new AlertDialog.Builder(PairActivity.this);
					dialog.setTitle("Synchronisation réussie");
					dialog.setMessage("Vous pouvez commencer à utiliser l'application.");

					dialog.setPositiveButton("OK", new PairingOkListener(PairActivity.this));

					dialog.setOnCancelListener(new PairingDialogListener(PairActivity.this));

					dialog.create().show();
				} catch (final JSONException exception) {
					// Reached when the payload is not a JSON object or lacks id or ip. Nothing is
					// saved then, since both reads happen before the edit, and the camera is bound
					// again so that another code can be scanned.
					Log.e("dd", "QR code without id and ip: " + it.data, exception);
					bindCameraUseCases(PairActivity.this);
				}

				return Unit.INSTANCE;
			}

			QrCodeHandler() {
				super(1);
			}
		}

		// The map step returns each event as it is, so the stream still carries plain Object
		// values and the handler casts them.
		final Observable qrCodeEvents = EventBus.publisher
				.filter(QrCodeFilter.FILTER)
				.map(QrCodeMapper.MAPPER)
		;

		// Events are handled on the main thread, where the dialog can be shown and the camera
		// bound again; the subscription lives from onStart until onStop.
		this.qrCodeDetectedSubscription = qrCodeEvents
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new FunctionConsumer(new QrCodeHandler()))
		;
	}

	/**
	 * Rethrows the given exception as it is, without wrapping checked exceptions.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so no ClassCastException occurs and the throwable
		// propagates with its own type, checked or not, without being declared.
		throw (T) thrown;
	}
	
	/**
	 * Creates the Preview UseCase and binds it, together with the ImageAnalysis UseCase,
	 * to the lifecycle of the given activity.
	 *
	 * @param context The activity the use cases are bound to.
	 */
	public static final void bindCameraUseCases(final PairActivity context) {
		// Make the configuration and create specific use cases for this example.

		y1.a previewBuilderConfig = new y1.a(u1.b());
		previewBuilderConfig.a(e0.c.BACK);

		final y1 previewConfig = previewBuilderConfig.a();
		// A new preview instance is built on every call, so binding again after a bad code
		// replaces the one stored in context.preview.
		final x1 previewUseCase = new x1(previewConfig);

		context.preview = previewUseCase;

		// To update the Surface I need to make this callback. This is a bit complex
		// but this is how CameraX let you receive the Surfaces.
		final x1.d callback = new PreviewSurfaceCallback(context);

		// Now we have our custom Camera configuration for preview.
		final x1 finalPreviewUseCase = context.preview;
		final ScheduledExecutorService executor = d.a();

		r.a();
		r.a(true, "PreviewSurfaceCallback cannot be used with OnPreviewOutputUpdateListener.");
		finalPreviewUseCase.o = executor;
		x1.d oldPrevious = finalPreviewUseCase.j;
		finalPreviewUseCase.j = callback;

		// With no earlier callback, d() runs, and if a request is already pending in k the
		// callback gets it on executor o; a rejected task is logged, not thrown.
		if (oldPrevious == null) {
			finalPreviewUseCase.d();
			x1.e req = finalPreviewUseCase.k;
			if (req != null) {
				finalPreviewUseCase.l = true;
				try {
					final Executor e = finalPreviewUseCase.o;
					final x1.d listener = callback;
					e.execute(() -> x1.a(listener, req));
				} catch (RejectedExecutionException exception) {
					Log.e("Preview", "Unable to post to the supplied executor.", exception);
				}
			}
		} else if (oldPrevious != callback) {
			x1.e req = finalPreviewUseCase.k;
			if(req != null) {
				g.d.b.i_2 injected = (g.d.b.i_2) req;
				finalPreviewUseCase.b((y1) finalPreviewUseCase.f, injected.b);
				finalPreviewUseCase.e();
			}
		}

		final m2[] useCases = new m2[]{
				context.preview,
		        context.imageAnalysis
		};

		r.a();
		e0 cameraX = e0.h_3;
		d0 useCasesRequestConfig = new d0(cameraX);

		UseCaseGroupLifecycleController useCaseGroupLifecycleController = cameraX.c_3.a(context, useCasesRequestConfig);
		r2 useCaseGroup = useCaseGroupLifecycleController.a();
		Collection<UseCaseGroupLifecycleController> previousGroups = e0.h_3.c_3.a();
		// Each of the two use cases is checked against the groups of every known controller; one
		// found in a group other than this activity's aborts the whole bind with
		// IllegalStateException.
		for (m2 useCase : useCases) {
			for (UseCaseGroupLifecycleController previousController : previousGroups) {
				r2 previousGroup = previousController.a();
				if (previousGroup.b(useCase) && previousGroup != useCaseGroup) {
					throw new IllegalStateException(String.format("Use case %s already bound to a different lifecycle.", useCase));
				}
			}
		}

		for (final m2 useCase : useCases) {
			m2.a listener = useCase.f.a((m2.a) null);
			if (listener != null) {
				listener.a(m2.b(useCase.f));
			}
		}
		final r2 activeGroup = e0.h_3.c_3.a(context, new d0(e0.h_3)).a();
		Map activeUseCasesGroupedByCamera = new HashMap();
		HashMap useCasesGroupedByCamera = new HashMap();
		// Groups the use cases already in the active group by every camera id each reports, so a
		// use case with two ids is listed under both.
		Iterator iterator = activeGroup.c().iterator();
		while (iterator.hasNext()) {
			m2 useCaseWithAttachedCamera = (m2) iterator.next();

			List useCasesWithAttachedCamera;
			for (String cameraId : useCaseWithAttachedCamera.b()) {
				useCasesWithAttachedCamera = (List) activeUseCasesGroupedByCamera.get(cameraId);
				if (useCasesWithAttachedCamera == null) {
					useCasesWithAttachedCamera = new ArrayList();
					activeUseCasesGroupedByCamera.put(cameraId, useCasesWithAttachedCamera);
				}

				useCasesWithAttachedCamera.add(useCaseWithAttachedCamera);
			}
		}
		// Groups the new use cases by the camera id chosen from their config; if both resolve to
		// the same id "X", the map holds one list of two under "X".
		for (final m2 useCase : useCases) {
			String bestCameraId;
			try {
				bestCameraId = e0.a(useCase.f);
			} catch (b0 exception) {
				throw new IllegalArgumentException("Unable to get camera id for the camera device config.", exception);
			}

			List useCasesWithAttachedCamera = (List) useCasesGroupedByCamera.get(bestCameraId);
			if (useCasesWithAttachedCamera == null) {
				useCasesWithAttachedCamera = new ArrayList();
				useCasesGroupedByCamera.put(bestCameraId, useCasesWithAttachedCamera);
			}

			useCasesWithAttachedCamera.add(useCase);
		}

		// One call per camera id returns a Size for each new use case, given the use cases already
		// active there (null when there are none) and the new ones.
		for (String cameraId : (Set<String>) useCasesGroupedByCamera.keySet()) {
			Map<m2, Size> suggestedResolutions = e0.c().a(cameraId, (List) activeUseCasesGroupedByCamera.get(cameraId), (List) useCasesGroupedByCamera.get(cameraId));
			for (m2 useCase : (List<m2>) useCasesGroupedByCamera.get(cameraId)) {
				Size resolution = suggestedResolutions.get(useCase);
				// Each use case receives a map with only its own camera id and size, and every
				// entry it returns is copied into its d_3 map.
				HashMap<String, Size> resolutions = new HashMap<>();
				resolutions.put(cameraId, resolution);
				for (Map.Entry entry : useCase.a(resolutions).entrySet()) {
					((Map) useCase.d_3).put(entry.getKey(), entry.getValue());
				}
			}
		}

		// Sizes are assigned before the use cases join the group; an id with no matching camera
		// fails the bind with IllegalArgumentException.
		for (final m2 useCase : useCases) {
			useCaseGroup.a(useCase);
			for (String cameraId : useCase.b()) {
				l_2 camera = e0.h_3.a_4.a(cameraId);
				if (camera == null) {
					throw new IllegalArgumentException("Invalid camera: " + cameraId);
				}
				useCase.a_4.add(camera);
				t control = camera.c();
				useCase.b_3.put(cameraId, control);
				useCase.c(cameraId);
			}
		}

		// Runs only after every use case has been added to the group and attached to its cameras.
		useCaseGroupLifecycleController.b();
	}
	
	/**
	 * Returns {@code true} if all required permissions are granted or {@code false} otherwise.
	 */
	public final boolean allPermissionsGranted() {
		final String[] permissions = this.requiredPermissions;
		int count = permissions.length;

		// Stops at the first permission not granted; an empty array would give true.
		for (int index = 0; index < count; ++index) {
			String it = permissions[index];
			if(ContextCompat.checkSelfPermission(this.getBaseContext(), it) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}

		return true;
	}
	@Override
	public void onStop() {
		// Ends the subscription made in onStart, so events arriving while the activity is stopped
		// are not handled.
		this.qrCodeDetectedSubscription.dispose();

		super.onStop();
	}

	@Override
	public void onDestroy() {
		this.backgroundExecutor.shutdown();

		super.onDestroy();
	}


	public View getCachedView(final int id){
		if (this.viewCache == null)
			this.viewCache = new HashMap();
		// An id whose lookup found no view is stored as null, and get returns null for it just as
		// for an absent key, so it is looked up again on the next call.
		View view = (View) this.viewCache.get(id);

		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		}

		return view;
	}
}
