/*
 * Login screen that signs the user in against the server and then refreshes local data. Entrar
 * validates the fields and starts Autentificar_Remoto. On success, that task writes the "logon"
 * state into himlocal.db and chains Sincronizar_Favoritos, then Sincronizar_Alabanzas, then
 * Mi_Cuenta. Each step opens a progress dialog that the next task's onPostExecute closes. The
 * fields str_email, str_clave, Dominio and str_Ruta_Carpeta are shared with the background tasks
 * and must be set before a task starts. Every task returns "FALSO" on any exception, and each
 * onPostExecute treats a reply containing "FALSO" as a failure.
 */
package com.melvofen;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class HM_Login extends Activity {
	/**
	 * Folder that holds himlocal.db, ending in "/HIM_EVG/"; set in onCreate and used by every
	 * local database access here.
	 */
	String str_Ruta_Carpeta ="";
	EditText editText = null;
	String str_email="";
	String str_clave="";
	String Dominio="";
	/**
	 * Holds only the latest progress dialog: each Iniciar_Barra_Proceso replaces it and
	 * Detener_Barra_Proceso closes it.
	 */
	ProgressDialog pbarProgreso = null;
	HM_Global Instancia = HM_Global.getInstance(); // Variables Globales
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
      setContentView(R.layout.hm_login);
      Dominio = Instancia.get_Dominio();
      str_Ruta_Carpeta = Instancia.get_Ruta_Carpeta(getApplicationContext()) + "/HIM_EVG/";
      // getEmail may return "" and open the account chooser; the chosen address arrives later in
      // onActivityResult.
      str_email=getEmail();  
      editText = (EditText) findViewById(R.id.edt_email);
      editText.setText(str_email);
      // Coloca el foco en clave
      if (str_email.compareTo("") != 0) {
        editText = (EditText) findViewById(R.id.edt_clave);
      }
      editText.requestFocus();
	}
	
	public void Volver(View v) {
		finish();
		onDestroy();
	}
	
	public void Entrar(View v) {
		// Valida Email
		editText = (EditText) findViewById(R.id.edt_email);
		str_email=editText.getText().toString();
		// trim makes a blank email count as empty here, unlike Recupera, which rejects only an
		// exact "".
		if (str_email.trim().compareTo("") == 0) {
		  Mostrar_Mensaje("Debe ingresar un Email");
		  editText.requestFocus();
		  return;
		}
		
		// Valida Clave
		editText = (EditText) findViewById(R.id.edt_clave);
		str_clave=editText.getText().toString();
		if (str_clave.trim().compareTo("") == 0) {
		  Mostrar_Mensaje("Debe ingresar una Contrase\u00f1a");
		  editText.requestFocus();
		  return;
		}
		
	    // Verifica Conexion
	    if (Instancia.get_VerificaConexion(getApplicationContext()) == false) {
		  Mostrar_Mensaje("No hay conexi\u00f3n a internet");
	    }else {
	      // Muestra Alerta de Proceso
	      Iniciar_Barra_Proceso("Iniciando", "Iniciando Sesion");
	      // Realiza Peticion web
		  new Autentificar_Remoto().execute(new String[]{""});
	    }
	}
	
	public void Recupera(View v) {
	    // Verifica Conexion
	    if (Instancia.get_VerificaConexion(getApplicationContext()) == false) {
		  Mostrar_Mensaje("No hay conexi\u00f3n a internet");
	    }else {
	      // Valida Email
		  editText = (EditText) findViewById(R.id.edt_email);
		  str_email=editText.getText().toString();
		  if (str_email.compareTo("") == 0) {
		    Mostrar_Mensaje("Debe ingresar su email para enviar los datos de recuperaci\u00f3n");
		    editText.requestFocus();
		    return;
		  }
	      // Muestra Alerta de Proceso
	      Iniciar_Barra_Proceso("Iniciando", "Recuperando Clave");
	      // Consulta Base para obtener la clave
	      Consulta_Clave_Base(); 
	      // Realiza Peticion web
		  new Recuperar_Clave_Servidor().execute(new String[]{""});
	    }
	}
	
	/**
	 * Finishes the login screen before opening the account screen, so Back does not return to it.
	 */
	public void Mi_Cuenta() {
	    Intent intent = new Intent(this, HM_MiCuenta.class);  
		finish();	    
	    startActivity(intent);
		onDestroy();	    
	}
	
	/**
	 * Passes the current str_email under "email"; it is also called with null after
	 * authentication, since the view is not used.
	 */
	public void Nuevo(View v) {
	    Intent intent=  new Intent(this, HM_Perfil_Crear.class);
	    Bundle bundle = new Bundle();
	    bundle.putString("email",str_email); 
	    finish();	    
	    intent.putExtras(bundle);
	    startActivity(intent);
		onDestroy();	    
	}
	
	///////////////////////////////////////////////////////////////////////
	// BEGIN - LLAMADAS A FUNCIONES REMOTAS                              //
	///////////////////////////////////////////////////////////////////////
	// Hilo en segundo plano, autentica al usuario en el servidor
	private class Autentificar_Remoto extends AsyncTask<String, Void, String> {
	    @Override
	    protected String doInBackground(String... urls) {
	      try {
	    	String str_cadena = ""; 
		    String line="";
		    BufferedReader lector=null;
		    
		    // The single-argument URLEncoder.encode uses the platform default charset to encode
		    // the email and password into the query string.
		    String url = Dominio+"apk/wsdl_autentificar.php?&email="+URLEncoder.encode(str_email)+"&clave="+URLEncoder.encode(str_clave);
	        URLConnection connection = new URL(url).openConnection();
	        lector = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		    while ((line = lector.readLine()) != null) {
		      // Lines are joined with no separator, so the reply is parsed as one line.
		      str_cadena +=line;
		    }
		    lector.close();
	    	
	        return(str_cadena);
	      } catch (Exception e) {// Ingnora, no muestra mensaje.
	      }
	      // Any exception (network, I/O, malformed URL) falls through to this marker, which
	      // onPostExecute reads as "server busy".
	      return "FALSO";
	    }
	    // Finalizo
	    @Override
	    protected void onPostExecute(String result) {
	      // Oculta Proceso
		  Detener_Barra_Proceso();
	      if (result.indexOf("FALSO") == -1) {
	    	// A "NOEXISTE" reply carries the reason in its second field, e.g.
	    	// "NOEXISTE;NOENCONTRADO" sends the user to profile creation and "NOEXISTE;NOCOICIDEN"
	    	// reports a wrong password.
	    	if (result.indexOf("NOEXISTE") > -1) {
	    	  String[] arreglo = result.split(";");	
	    	  if (arreglo[1].compareTo("NOENCONTRADO") == 0) {
	            Mostrar_Mensaje1("Debe crear un perfil para este email ");
	            Nuevo(null);
	    	  }
	    	  if (arreglo[1].compareTo("NOCOICIDEN") == 0) {
		        Mostrar_Mensaje("La contraseña ingresada es incorrecta");
	    	  }
	        }else {
	    	  // Separar los datos por ;
	    	  String[] arreglo = result.split(";");
	    	  SQLiteDatabase myBD = SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db",null,SQLiteDatabase.OPEN_READWRITE);
	          // Modifica Estdao (LogOn) Datos Local
	    	  myBD.execSQL("UPDATE global set estado='logon' " +
                  " ,email=?"+
	              " , clave=?"+
	              " , nombre=?"+
	              " , iglesia=?"+
	              " , imagen=?  ",
	              new Object[]{str_email, str_clave, arreglo[0], arreglo[1].trim(), arreglo[2].trim()});
	          // The database is closed before the favourites sync starts, because that task opens
	          // its own connection.
	          myBD.close();
	          
		      // Muestra Alerta de Proceso
		      Iniciar_Barra_Proceso("Sincronizando", "Sincronizando Favoritos");
		      
	    	  // Llama a la funcion de sincronizacion
	          new Sincronizar_Favoritos().execute(new String[]{""});   
	        }
	      }else {
		    Mostrar_Mensaje("EL Servidor esta ocupado en estos momentos");	    	  
	      }
	    }
	}
	  
	// Hilo en segundo plano, solicita al servidor el envio de la clave al email
	private class Recuperar_Clave_Servidor extends AsyncTask<String, Void, String> {
	    @Override
	    protected String doInBackground(String... urls) {
	      try {
	    	String str_cadena = ""; 
		    String line="";
		    BufferedReader lector=null;
	        URLConnection connection = new URL(Dominio+"apk/wsdl_recupera_clave.php?&email="+URLEncoder.encode(str_email)).openConnection();
	        lector = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		    while ((line = lector.readLine()) != null) {
		      str_cadena +=line;
		    }
		    lector.close();
	    	
	        return(str_cadena);
	      } catch (Exception e) {// Ingnora, no muestra mensaje.
	      }
	      return "FALSO";
	    }
	    // Finalizo
	    @Override
	    protected void onPostExecute(String result) {
	      // Both branches close the progress dialog before the message dialog appears.
	      if (result.indexOf("FALSO") == -1) {
	        // Oculta Proceso
			Detener_Barra_Proceso();
		    Mostrar_Mensaje("La clave fue enviada a su email: "+str_email);
	      }else {
		    // Oculta Proceso
			Detener_Barra_Proceso();
		    Mostrar_Mensaje("EL servidor esta ocupado en estos momentos");
	      }
	    }
	}
	
	// Hilo en segundo plano, descarga los favoritos del servidor
	private class Sincronizar_Favoritos extends AsyncTask<String, Void, String> {
	    @Override
	    protected String doInBackground(String... urls) {
	      try {
	    	String str_cadena = ""; 
		    String line="";
		    BufferedReader lector=null;
	    	  
	        URLConnection connection = new URL(Dominio+"apk/wsdl_get_sinc_favoritos.php?&email="+URLEncoder.encode(str_email)).openConnection();
	        lector = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		    while ((line = lector.readLine()) != null) {
		      str_cadena +=line;
		    }
		    lector.close();
	    	
	        return(str_cadena);
	      } catch (Exception e) {// Ingnora, no muestra mensaje.
	      }
	      return "FALSO";
	    }
	    // Finalizo
	    @Override
	    protected void onPostExecute(String result) {
	      // Oculta Proceso
		  Detener_Barra_Proceso();
		  // Records are split on ';' and fields on ','; "(c)" and "(p)" in the title stand for ','
		  // and ';', e.g. "12,Coros,Santo(c) santo" stores number 12, category Coros, title
		  // "Santo, santo".
		  if (result.indexOf("FALSO") == -1) {
		    // An empty reply leaves the current favourites untouched, while a non-empty one
		    // replaces the whole table; in both cases the hymn sync starts next.
		    if (result.compareTo("") != 0) {
		      SQLiteDatabase myBD = SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db",null,SQLiteDatabase.OPEN_READWRITE);
		      // Limpiar Tabla
	          myBD.execSQL("delete from favoritos ");    
		      // Procesar Favoritos
			  String [] arreglo = result.split(";");
			  for(int i=0;i<arreglo.length;i++) {
			    String[ ] valores = arreglo[i].split(",");    	
			    myBD.execSQL("insert into favoritos (numero, categoria, titulo, estado)  values "+
	                    "(?,?,?,'Sincronizado')",
	                    new Object[]{valores[0], valores[1], valores[2].replace("(c)", ",").replace("(p)", ";")});			                
			  }
		      myBD.close();
		    }
		    
		    // Muestra Alerta de Proceso
		    Iniciar_Barra_Proceso("Sincronizando", "Sincronizando Mis Alabanzas");	  
		    // Sincroniza Alabanzas
	        new Sincronizar_Alabanzas().execute(new String[]{""});   
		    
		  }else {
		    Mostrar_Mensaje("Error al sincronizar favoritos");    	  
		  }
	    }
	}
	
	// Hilo en segundo plano, descarga las alabanzas del servidor
	private class Sincronizar_Alabanzas extends AsyncTask<String, Void, String> {
	    @Override
	    protected String doInBackground(String... urls) {
	      try {
	    	String str_cadena = ""; 
		    String line="";
		    BufferedReader lector=null;
	    	  
	        URLConnection connection = new URL(Dominio+"apk/wsdl_get_sinc_alabanzas.php?&email="+URLEncoder.encode(str_email)).openConnection();
	        lector = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		    while ((line = lector.readLine()) != null) {
		      str_cadena +=line;
		    }
		    lector.close();
	    	
	        return(str_cadena);
	      } catch (Exception e) {// Ingnora, no muestra mensaje.
	      }
	      return "FALSO";
	    }
	    // Finalizo
	    @Override
	    protected void onPostExecute(String result) {
	      // Oculta Proceso
		  Detener_Barra_Proceso();
		  if (result.indexOf("FALSO") == -1) {
		    if (result.compareTo("") != 0) {
		      SQLiteDatabase myBD = SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db",null,SQLiteDatabase.OPEN_READWRITE);
		      // Limpiar Tabla
	          myBD.execSQL("delete from alabanzas ");    
		      // Procesar Alabanzas
			  String [] arreglo = result.split(";");
			  // Each record has eight fields: numero, tono, tiempo, categoria, titulo, texto,
			  // estado, ult_cambio. The email column comes from str_email, not from the reply.
			  for(int i=0;i<arreglo.length;i++) {
			    String[ ] valores = arreglo[i].split(",");    	
			    myBD.execSQL("insert into alabanzas (numero, tono, tiempo, categoria, titulo, texto, email, estado, estado_sinc, ult_cambio)  values "+
	                    "(?,?,?,?,?,?,?,?,'Sincronizado',?)",
	                    new Object[]{valores[0], valores[1], valores[2], valores[3],
	                        valores[4].replace("(c)", ",").replace("(p)", ";"),
	                        valores[5].replace("(c)", ",").replace("(p)", ";"),
	                        str_email, valores[6], valores[7]});			                
			  }
		      myBD.close();
		    }
		    // The account screen opens only after the hymn sync succeeds; on failure the user
		    // stays here with an error message.
		    Mi_Cuenta();
		  }else {
		    Mostrar_Mensaje("Error al sincronizar alabanzas");    	  
		  }
	    }
	}
	///////////////////////////////////////////////////////////////////////
	// FIN - LLAMADAS A FUNCIONES REMOTAS                                //
	///////////////////////////////////////////////////////////////////////

	public void Consulta_Clave_Base() {
	  // Reads the first row of the global table; if the table is empty, str_clave keeps its
	  // previous value.
	  SQLiteDatabase myBD = SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db",null,SQLiteDatabase.OPEN_READWRITE);
	  Cursor c = myBD.rawQuery("SELECT clave FROM global ", null);
	  if(c.moveToNext()){
        str_clave = c.getString(0);
      }
      c.close();
      myBD.close();
	}
	
	/**
	 * Tries the stored email first, then the device accounts, where the last name containing '@'
	 * wins because the loop does not stop. If both are empty, it opens the account chooser limited
	 * to "com.google" accounts with request code 1 and returns "" at once.
	 */
	private String getEmail() { 
	    String str_email=Instancia.get_Email(getApplicationContext());
      if (str_email.compareTo("") == 0) {
	    AccountManager manager = (AccountManager) getSystemService(ACCOUNT_SERVICE); 
        Account[] list = manager.getAccounts(); 
        for(int i=0;i<list.length;i++) { 
          if (list[i].name.indexOf("@") != -1) {
	        str_email=list[i].name;
          }
        }
      }
      if (str_email.compareTo("") == 0) {
	    startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
	            new String[]{"com.google"}, true, null, null, null, null), 1);    	  
      }
      return str_email;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // Request code 1 matches the chooser started in getEmail; a cancelled choice leaves the
	  // email field unchanged.
	  if (requestCode == 1 && resultCode == RESULT_OK){
	        str_email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
	        editText = (EditText) findViewById(R.id.edt_email);
	        editText.setText(str_email);
	  }
    }	
	
	public void Iniciar_Barra_Proceso(String t,String m) {
	  // The dialog cannot be cancelled by the user, so it stays until Detener_Barra_Proceso closes
	  // it.
	  pbarProgreso = new ProgressDialog(this);
	  pbarProgreso.setCancelable(false);
	  pbarProgreso.setTitle(t);
	  pbarProgreso.setMessage(m);
	  pbarProgreso.show();
	}
	
	public void Detener_Barra_Proceso() {
	  // Does nothing when no progress dialog has been created yet.
	  if (pbarProgreso != null) {
		// Cierra la barra de proceso
		pbarProgreso.cancel();
		pbarProgreso.dismiss();
	  }
	}
	
	public void Mostrar_Mensaje1(String str_mensaje) {
	    // A Toast is not tied to this window, so it stays visible when Nuevo right after finishes
	    // the activity.
	    Toast toast1 = Toast.makeText(this, str_mensaje, Toast.LENGTH_LONG);
	    toast1.show();		
	}
	
	/**
	 * Blocks with an Aceptar button; closing it leaves the login screen open with the current
	 * field values kept.
	 */
	public void Mostrar_Mensaje(String str_mensaje) {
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
	    }
	   });
	  alert.show(); 
	}
}
