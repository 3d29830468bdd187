/*
 * Downloads an image over HTTP on a background thread and shows it cropped to a circle in an
 * ImageView. execute(url) runs doInBackground, which calls downloadBitmap, and onPostExecute then
 * wraps the result in a circular drawable on the UI thread. The view is held weakly so that a
 * pending download does not keep a closed screen's view alive. If the view is gone or the download
 * fails, the view keeps whatever it showed before.
 */
package com.melvofen;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

class LoadImage extends AsyncTask<String, Void, Bitmap> 
{
    private final WeakReference<ImageView> imageViewReference;

    public LoadImage(ImageView imageView) 
    {
        imageViewReference = new WeakReference<ImageView>(imageView);
    }

    @Override
    // Desacarga de imagen en segundo plano
    protected Bitmap doInBackground(String... params) 
    {
        try 
        {
            // Only the first parameter is used; calling execute with no argument throws here, the
            // exception is caught and null is returned.
            return downloadBitmap(params[0]);
        } 
        catch (Exception e) 
        {
	        Log.e("LoadImage class", "doInBackground() " + e.getMessage());
            return null;
        }
    }
    
    @Override
    // Despliega imagen
    protected void onPostExecute(Bitmap bitmap) 
    {
        // A cancelled task is treated like a failed download, so the view is left unchanged.
        if (isCancelled()) bitmap = null;
        
        if (imageViewReference != null) 
        {
            ImageView imageView = imageViewReference.get();
            if (imageView != null) 
            {
                if (bitmap != null) 
                {
            	    //Transforma imagen a circulo
            	    RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(Resources.getSystem(), bitmap);
            	    roundedBitmapDrawable.setCircular(true);
            	    imageView.setImageDrawable(roundedBitmapDrawable);
                }
            }
        }
    }
      
    private Bitmap downloadBitmap(String url) 
    {
	    // Inicializamos una instancia de la conexion HTTP
        HttpURLConnection client = null;
	    
	try
        {
	    client = (HttpURLConnection) new URL(url).openConnection();
	    // Any status other than 200 returns null, including redirects that the connection does not
	    // follow by itself.
	    if (client.getResponseCode() != HttpURLConnection.HTTP_OK)
	    {
	            return null;
	    }

	    InputStream inputStream = client.getInputStream();
	    if (inputStream == null)
	    {
	            return null;
	    }

	    // decodeStream returns null for data it cannot decode, and onPostExecute handles that the
	    // same way as a failed download.
	    Bitmap bitmapa = BitmapFactory.decodeStream(inputStream);
	    inputStream.close();
	    return bitmapa;
	} 
	catch (Exception e) 
	{
	    // Error en la descarga de la imagen desde internet
	    client.disconnect();
        Log.e("LoadImage class", "Descargando imagen desde url: "+url);
	}
	finally
	{
            // Runs on every path, including both early returns, so the connection is always
            // released.
            if (client != null)
                client.disconnect();
	}
	return null;
    }
}
