/*
 * Community screen: it reads the stored email through HM_Global and, when a network connection is
 * up, loads into the WebView a small HTML page whose onload handler POSTs a hidden form to the
 * community page. The email travels URL-encoded in the "conti" field. With no connection, it shows
 * a dialog whose Aceptar button also closes the screen.
 */
package com.melvofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;

import java.net.URLEncoder;

public class HM_Comunidad extends Activity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
      setContentView(R.layout.hm_comunidad);
      
      HM_Global hm= HM_Global.getInstance();
      String str_email=hm.get_Email(getApplicationContext());
      
      // Verifica Conexion
  	  if (hm.get_VerificaConexion(getApplicationContext()) == false) {
  	    // Passing true makes Aceptar finish the activity, since there is nothing to show without a
  	    // connection.
  	    Mostrar_Mensaje("Para Actualizar debe tener una conexi\u00f3n activa", true);
  	  }else {
        // Muestra Comunidad
  	    WebView myWebView = (WebView) findViewById(R.id.webView1);
  	    registerForContextMenu(myWebView);
        myWebView.getSettings().setSupportZoom(false);
        myWebView.getSettings().setBuiltInZoomControls(false);
        // JavaScript must be on, because the form is submitted by the page's onload script;
        // without it the page stays blank.
        myWebView.getSettings().setJavaScriptEnabled(true);
        String postData = "<!DOCTYPE html>" +
                "<html>" +
                "<body onload='document.frm1.submit();'>" +
                "<form action='https://songbook.example/comunidad/' method='post' name='frm1'>" +
                "  <input type='hidden' name='conti' value='"+URLEncoder.encode(str_email)+"'><br>" +
                "</form>" +
                "</body>" +
                "</html>";
        // The page is given as inline data, so the browser submits the form as soon as it finishes
        // loading this markup.
        myWebView.loadData(postData, "text/html", "UTF-8");
      }
  	  
	}
	
	/**
	 * boo_cerrar is final so the anonymous click listener can read it; when true, closing the
	 * dialog also ends the screen.
	 */
	public void Mostrar_Mensaje(String str_mensaje, final boolean boo_cerrar) {
		  AlertDialog.Builder alert = new AlertDialog.Builder(this);
		  alert.setTitle("Mensaje");
		  alert.setMessage(str_mensaje);
		  alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton)  {
		     if (dialog != null) {
		       // Cierra el dialogo
		       dialog.cancel();
		       dialog.dismiss();
		     }
		     // Cerrar Formulario
		     if (boo_cerrar == true) {
		       finish();
		       onDestroy();
		     }
		    }
		   });
		  alert.show(); 
	}	

}
