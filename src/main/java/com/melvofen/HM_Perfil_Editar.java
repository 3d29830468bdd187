/*
 * Fills the form from the first row of the local global table and passes an imagen value that
 * starts with http to LoadImage. Guardar validates the edits and sends email, clave, nombre and
 * iglesia to the server's modify-profile endpoint from an AsyncTask. Only an "OK" reply writes
 * nombre, clave and iglesia back to global, so the local email never changes here. Cerrar_Sesion
 * marks global logged off and sets a flag in HM_Global before closing, without contacting the
 * server.
 */
package com.melvofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Mis Datos: muestra y modifica el perfil guardado en global, y cierra la sesion.
 */
public class HM_Perfil_Editar extends Activity {
	String str_Ruta_Carpeta ="";
	String str_nombre="";
	String str_email="";
	String str_clave="";
	String str_iglesia="";
	String Dominio="";
	ProgressDialog pbarProgreso = null;
	HM_Global Instancia = HM_Global.getInstance(); // Variables Globales

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
      setContentView(R.layout.hm_perfil_editar);
      setTitle("Mis Datos");
      Dominio = Instancia.get_Dominio();
      str_Ruta_Carpeta = Instancia.get_Ruta_Carpeta(getApplicationContext()) + "/HIM_EVG/";

      // Muestra los datos guardados
      SQLiteDatabase myBD = SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db",null,SQLiteDatabase.OPEN_READONLY);
      // Only the first row returned is used; with no row the fields keep their layout text and no
      // image is loaded.
      Cursor c = myBD.rawQuery("SELECT nombre, email, clave, iglesia, imagen FROM global ", null);
      String str_imagen = "";
      // Both password fields get the stored value, so saving without touching them passes the
      // match check.
      if (c.moveToNext()) {
        ((EditText) findViewById(R.id.edt_nombre)).setText(c.getString(0));
        ((EditText) findViewById(R.id.edt_email)).setText(c.getString(1));
        ((EditText) findViewById(R.id.edt_clave)).setText(c.getString(2));
        ((EditText) findViewById(R.id.edt_clave2)).setText(c.getString(2));
        ((EditText) findViewById(R.id.edt_iglesia)).setText(c.getString(3));
        // Prefixing "" turns a null column into the text "null", which fails the http test instead
        // of throwing.
        str_imagen = "" + c.getString(4);
      }
      c.close();
      myBD.close();
      if (str_imagen.startsWith("http")) {
        new LoadImage((ImageView) findViewById(R.id.imageView2)).execute(str_imagen);
      }
	}

	public void Volver(View v) {
		finish();
		onDestroy();
	}

	public void Cerrar_Sesion(View v) {
		SQLiteDatabase myBD = SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db",null,SQLiteDatabase.OPEN_READWRITE);
		// No WHERE clause: every row of global is set to logoff. This runs on the UI thread and
		// needs no connection.
		myBD.execSQL("UPDATE global set estado='logoff'");
		myBD.close();
		// HM_MiCuenta se cierra al volver con este estado
		Instancia.set_Estado_Alabanza("SinSession");
		finish();
		onDestroy();
	}

	/**
	 * Same checks as profile creation, except that an empty email is accepted.
	 */
	public void Guardar(View v) {
		str_nombre = ((EditText) findViewById(R.id.edt_nombre)).getText().toString().trim();
		str_email = ((EditText) findViewById(R.id.edt_email)).getText().toString().trim();
		str_clave = ((EditText) findViewById(R.id.edt_clave)).getText().toString();
		String str_clave2 = ((EditText) findViewById(R.id.edt_clave2)).getText().toString();
		str_iglesia = ((EditText) findViewById(R.id.edt_iglesia)).getText().toString().trim();

		if (str_nombre.compareTo("") == 0) {
		  Mostrar_Mensaje("Debe ingresar un Nombre");
		  return;
		}
		if (str_clave.trim().compareTo("") == 0) {
		  Mostrar_Mensaje("Debe ingresar una Contrase\u00f1a");
		  return;
		}
		if (str_clave.compareTo(str_clave2) != 0) {
		  Mostrar_Mensaje("Las contrase\u00f1as no coinciden");
		  return;
		}
	    if (Instancia.get_VerificaConexion(getApplicationContext()) == false) {
		  Mostrar_Mensaje("No hay conexi\u00f3n a internet");
	    }else {
	      Iniciar_Barra_Proceso("Perfil", "Guardando Perfil");
		  new Modificar_Perfil_Remoto().execute(new String[]{""});
	    }
	}

	// Hilo en segundo plano, modifica el perfil en el servidor
	private class Modificar_Perfil_Remoto extends AsyncTask<String, Void, String> {
	    @Override
	    protected String doInBackground(String... urls) {
	      try {
	    	String str_cadena = "";
		    String line="";
		    // The email comes from the form, so an edited address is sent as is; the NOEXISTE
		    // branch below covers an address the server has no profile for.
		    String url = Dominio+"apk/wsdl_modificar_perfil.php?email="+URLEncoder.encode(str_email)+"&clave="+URLEncoder.encode(str_clave)
		    		+"&nombre="+URLEncoder.encode(str_nombre)+"&iglesia="+URLEncoder.encode(str_iglesia);
	        URLConnection connection = new URL(url).openConnection();
	        BufferedReader lector = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		    while ((line = lector.readLine()) != null) {
		      str_cadena +=line;
		    }
		    lector.close();
	        return(str_cadena);
	      } catch (Exception e) {// Ingnora, no muestra mensaje.
	      }
	      // Reached only after an exception; "FALSO" falls into the busy message.
	      return "FALSO";
	    }

	    @Override
	    protected void onPostExecute(String result) {
		  Detener_Barra_Proceso();
		  if (result.trim().compareTo("OK") == 0) {
	    	SQLiteDatabase myBD = SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db",null,SQLiteDatabase.OPEN_READWRITE);
	    	// Updates every row of global and leaves email, estado and imagen untouched, so the
	    	// session state stays as it was; the screen stays open after the message.
	    	myBD.execSQL("UPDATE global set nombre=?, clave=?, iglesia=?", new Object[]{str_nombre, str_clave, str_iglesia});
	        myBD.close();
		    Mostrar_Mensaje("Datos guardados");
		  } else if (result.trim().compareTo("NOEXISTE") == 0) {
		    Mostrar_Mensaje("No existe un perfil para este email");
		  } else {
		    Mostrar_Mensaje("EL Servidor esta ocupado en estos momentos");
		  }
	    }
	}

	public void Iniciar_Barra_Proceso(String t,String m) {
	  pbarProgreso = new ProgressDialog(this);
	  // setCancelable(false) keeps Back from closing the dialog while the request runs.
	  pbarProgreso.setCancelable(false);
	  pbarProgreso.setTitle(t);
	  pbarProgreso.setMessage(m);
	  pbarProgreso.show();
	}

	public void Detener_Barra_Proceso() {
	  if (pbarProgreso != null) {
		pbarProgreso.cancel();
		pbarProgreso.dismiss();
	  }
	}

	/**
	 * Shows a modal alert whose Aceptar button only closes it; callers must return on their own to
	 * stop further work.
	 */
	public void Mostrar_Mensaje(String str_mensaje) {
	  AlertDialog.Builder alert = new AlertDialog.Builder(this);
	  alert.setTitle("Mensaje");
	  alert.setMessage(str_mensaje);
	  alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
	  public void onClick(DialogInterface dialog, int whichButton)  {
	     if (dialog != null) {
	       dialog.cancel();
	       dialog.dismiss();
	     }
	    }
	   });
	  alert.show();
	}
}
