/*
 * Main screen that turns keypad bus events into HTTP GET requests to a paired server. onStart
 * loads the server address and device id from the "settings" preferences, or opens PairActivity
 * when no server address is stored. onResume subscribes to the bus and onPause disposes both
 * subscriptions, so events are handled only between them. Keypad values update the display and
 * unlock the settings and exit menu items on the passcode; new orders become /new_order requests.
 * sendRequest runs each request on the IO dispatcher and posts an error toast to the main thread
 * on failure.
 */
package fr.brivevio.screencallcompanion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import companion.common.events.EventBus;
import companion.common.events.FunctionConsumer;
import companion.common.events.KeypadValueChangedEvent;
import companion.common.events.NewOrderEvent;
import companion.common.events.OrderType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class MainActivity extends AppCompatActivity {

    /**
     * Both subscriptions are set in onResume and disposed in onPause, which relies on onResume
     * having run first.
     */
    public Disposable keypadValueChangedSubscription;
    public Disposable newOrderSubscription;

    /**
     * Map from view id to view, created on first use by KeypadValueObserver so findViewById runs
     * once per id.
     */
    public HashMap viewCache;

    public final OkHttpClient httpClient = new OkHttpClient();
    /**
     * The no-argument Handler binds to the looper of the constructing thread, the main thread for
     * an activity, so posted toasts run on the UI thread.
     */
    public final Handler mainHandler = new Handler();

    /**
     * Empty strings mean not loaded yet; onStart reads preferences while either field is empty.
     */
    public String androidId = "";
    public String serverIp = "";
    /**
     * Drives visibility of the settings and exit menu items; the passcode sets it and using either
     * item clears it.
     */
    public boolean unlocked;

    public MainActivity() {
        super(R.layout.activity_main);
    }

    public static final void sendNewOrder(final MainActivity activity, String number, OrderType type) {
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme("http");
        builder.host(activity.serverIp);
        builder.port(8080);
        builder.addPathSegment("new_order");
        builder.addQueryParameter("number", number);
        builder.addQueryParameter("type", type.getValue());

        activity.sendRequest(builder.build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        MenuItem settingsItem = menu.findItem(R.id.action_settings);
        // Both items stay hidden until unlocked; invalidateOptionsMenu makes Android call this
        // method again so visibility follows the flag.
        settingsItem.setVisible(unlocked);

        MenuItem exitItem = menu.findItem(R.id.action_exit);
        exitItem.setVisible(unlocked);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_exit:
                // Each command is sent once, then the menu is relocked so the items disappear
                // until the passcode is typed again.
                HttpUrl.Builder builder = new HttpUrl.Builder();
                builder.scheme("http");
                builder.host(serverIp);
                builder.port(8080);
                builder.addPathSegment("exit");
                sendRequest(builder.build());
                unlocked = false;
                invalidateOptionsMenu();
                break;
            case R.id.action_settings:
                // Reuses the builder declared in the exit case, since all cases of a switch share
                // one scope.
                builder = new HttpUrl.Builder();
                builder.scheme("http");
                builder.host(serverIp);
                builder.port(8080);
                builder.addPathSegment("settings");
                sendRequest(builder.build());
                unlocked = false;
                invalidateOptionsMenu();
                break;

            default:
                // Other items go to the superclass, whose answer is returned.
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        Function1 keypadValueChangedListener = new KeypadValueObserver();

        // Only KeypadValueChangedEvent instances pass the filter; the map just casts them before
        // FunctionConsumer hands each to the observer.
        Observable keypadValueObservable = EventBus.publisher
                .filter(EventTypeFilter.keypadValueFilter)
                .map(EventMapper.keypadValueMapper);
        // observeOn moves delivery to the main thread because the observer updates views.
        keypadValueChangedSubscription = keypadValueObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FunctionConsumer(keypadValueChangedListener));

        Function1 newOrderListener = new NewOrderObserver();

        Observable newOrderObservable = EventBus.publisher
                .filter(EventTypeFilter.newOrderFilter)
                .map(EventMapper.newOrderMapper);
        // Orders are also delivered on the main thread; sendRequest then moves the network work
        // onto IO.
        newOrderSubscription = newOrderObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FunctionConsumer(newOrderListener));
    }

    @Override
    public void onPause() {
        // New subscriptions are created on the next onResume, so nothing is handled while paused.
        newOrderSubscription.dispose();
        keypadValueChangedSubscription.dispose();

        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Preferences are read only while a field is empty; once both are loaded, later starts
        // skip this.
        if (Intrinsics.areEqual(androidId, "") || Intrinsics.areEqual(serverIp, "")) {
            SharedPreferences sharedPref = getSharedPreferences("settings", Context.MODE_PRIVATE);

            // Pairing is decided by "server_ip" alone; android_id falls back to an empty string if
            // never stored.
            if (sharedPref.contains("server_ip")) {
                String androidId = sharedPref.getString("android_id", "");

                if (androidId == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                this.androidId = androidId;
                String serverIp = sharedPref.getString("server_ip", "");

                if (serverIp == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                this.serverIp = serverIp;
            } else {
                // No stored server: PairActivity opens and the fields stay empty, so the next
                // onStart checks again.
                Intent intent = new Intent(this, PairActivity.class);

                startActivity(intent);
            }
        }
    }

    /**
     * Each call makes a new scope on Dispatchers.IO and launches the request without waiting, so
     * the method returns at once on the caller's thread.
     */
    public final void sendRequest(HttpUrl url) {
        Request request = new Request.Builder().url(url).build();
        // The flag starts false and only the coroutine sets it, after a response shows success.
        final Ref.BooleanRef sucess = new Ref.BooleanRef();
        sucess.element = false;
        CoroutineContext context = Dispatchers.getIO();
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(context);
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new SendRequestCoroutine(this, request, sucess, null));
    }

    /**
     * Shows the typed value and unlocks the menu when the passcode is entered.
     */
    private final class KeypadValueObserver extends Lambda implements Function1 {

        KeypadValueObserver() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            KeypadValueChangedEvent event = (KeypadValueChangedEvent) o;
            MainActivity activity = MainActivity.this;
            int display = R.id.display;
            if (activity.viewCache == null) {
                activity.viewCache = new HashMap();
            }
            View view = (View) activity.viewCache.get(display);
            if (view == null) {
                view = activity.findViewById(display);
                activity.viewCache.put(display, view);
            }
            ((EditText) view).setText(event.value);
            // Exact match with the passcode string resource; on a match the menu is rebuilt to
            // show settings and exit.
            if (Intrinsics.areEqual(event.value, MainActivity.this.getString(R.string.passcode))) {
                MainActivity.this.unlocked = true;
                MainActivity.this.invalidateOptionsMenu();
            }
            return Unit.INSTANCE;
        }
    }

    private final class NewOrderObserver extends Lambda implements Function1 {

        NewOrderObserver() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            NewOrderEvent event = (NewOrderEvent) o;
            // Forwards the typed number and the order type that Keypad.sendOrder chose from the
            // key tag.
            MainActivity.sendNewOrder(MainActivity.this, event.number, event.type);
            return Unit.INSTANCE;
        }
    }

    /**
     * Runs the GET request off the main thread and shows an error toast
     * unless the server answers with a 2xx status and an "OK" error field.
     */
    static final class SendRequestCoroutine extends SuspendLambda
            implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
        public CoroutineScope scope;
        final MainActivity activity;
        final Request request;
        final Ref.BooleanRef sucess;

        SendRequestCoroutine(MainActivity activity, Request request, Ref.BooleanRef sucess,
                             Continuation<Object> completion) {
            super(2, completion);
            this.activity = activity;
            this.request = request;
            this.sucess = sucess;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            // Rethrows if the coroutine was resumed with a failure before the body ran.
            ResultKt.throwOnFailure(result);
            try {
                // execute blocks the current thread, which here is an IO dispatcher thread, not
                // the main thread.
                Response response = activity.httpClient.newCall(request).execute();
                int code = response.code();
                // Success needs a status from 200 to 299, a body, and JSON whose "error" field is
                // "OK" or absent (optString's default). Example: 200 with {"error":"busy"} leaves
                // the flag false and a toast is shown.
                if (200 <= code && code <= 299 && response.body() != null) {
                    ResponseBody body = response.body();
                    String responseString = body.string();
                    // A body that is not valid JSON makes JSONObject throw, which the catch below
                    // turns into a kind 1 toast.
                    if (Intrinsics.areEqual(new JSONObject(responseString).optString("error", "OK"), "OK")) {
                        sucess.element = true;
                    }
                }
                response.close();
                if (!sucess.element) {
                    // Kind 0 marks a non-success response; the toast is posted through the
                    // main-thread handler.
                    activity.mainHandler.post(new ErrorToastRunnable(0, this));
                }
            } catch (Exception e) {
                // Network, I/O and JSON errors all end here; both kinds show the same message.
                activity.mainHandler.post(new ErrorToastRunnable(1, this));
            }
            return Unit.INSTANCE;
        }

        @Override
        @SuppressWarnings("unchecked")
        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            SendRequestCoroutine coroutine =
                    new SendRequestCoroutine(activity, request, sucess, (Continuation<Object>) completion);
            coroutine.scope = (CoroutineScope) value;
            return (Continuation<Unit>) (Continuation) coroutine;
        }

        @Override
        public final Object invoke(CoroutineScope receiver, Continuation<? super Unit> completion) {
            // Creates the instance, then runs its body with Unit as the resume value.
            return ((SendRequestCoroutine) (Continuation) create(receiver, completion)).invokeSuspend(Unit.INSTANCE);
        }
    }
}
