/*
 * Builds the output Surface for a requested resolution on the viewfinder TextureView, reusing its
 * SurfaceTexture or attaching a new one when the view has none yet, and sizing the texture's
 * buffers to that resolution before wrapping it.
 */
package app.companion.pairing;

import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import fr.brivevio.screencallcompanion.PairActivity;

import g.d.b.x1;

/**
 * Gives the camera preview a Surface that draws on the viewfinder TextureView.
 */
public final class PreviewSurfaceCallback implements x1.d {

    public final PairActivity context;

    public PreviewSurfaceCallback(PairActivity context) {
        this.context = context;
    }

    @Override
    public final Surface a(Size resolution) {
        TextureView viewfinder = (TextureView) context.getCachedView(R.id.viewfinder);
        SurfaceTexture texture = viewfinder.getSurfaceTexture();
        // getSurfaceTexture gives null until the view's texture is available, so one is made here
        // and handed to the view to display.
        if (texture == null) {
            texture = new SurfaceTexture(false);
            viewfinder.setSurfaceTexture(texture);
        }
        // Buffers follow the requested size, not the view's, e.g. a 640 x 480 request gets 640 x
        // 480 buffers.
        texture.setDefaultBufferSize(resolution.getWidth(), resolution.getHeight());
        return new Surface(texture);
    }
}
