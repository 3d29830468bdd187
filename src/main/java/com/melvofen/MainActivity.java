/*
 * Runs the app's start screen: it prepares the storage folders and two SQLite files, then shows an
 * eleven-entry menu that opens other activities. onCreate works in a fixed order. It creates the
 * folders, creates the user database himlocal.db if absent and patches its schema, checks the
 * structure of the library file melvofen.db, and copies data from a legacy external-storage copy.
 * It then clears temporary images and restarts the notification service. When the library is
 * missing or outdated, a welcome dialog starts Proceso_Descarga, which writes the file and reports
 * through the Estado_Descarga handler with codes 0 (progress), 1 (done, then the menu is built)
 * and 2 (failure). Menu titles, descriptions and icons are kept in parallel arrays read by
 * position.
 */
package com.melvofen;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;

public class MainActivity extends Activity {
	HashMap<String, String> entry;
	/**
	 * Both arrays are filled in Crear_Menu and read by list position, so their size of 11 must
	 * match the number of button titles; convertToHash reads arr_textos[i] for every title, so an
	 * extra title without a larger array throws ArrayIndexOutOfBoundsException.
	 */
	String[] arr_textos = new String[11];
	int[] arr_imagenes = new int[11];
	
	/**
	 * Holds the rows last built by Crear_Menu; it is static, so every instance of this activity
	 * shares it.
	 */
	static LinkedList<HashMap<String, String>> data;
	/**
	 * Assigned only in setData, which is why Crear_Menu calls setData before attaching the click
	 * listener.
	 */
	ListView listview1;

	/**
	 * Written by the download thread and read on the main thread by updateProgress; downloadedSize
	 * is reset to zero at the start of each download.
	 */
	int totalSize = 0;
	int downloadedSize =0;
	/**
	 * Created in Descarga_DB before the thread starts, so the handler never sees it null during a
	 * download; the handler cases that dismiss it assume a download has run.
	 */
	ProgressDialog pbarProgreso;
	/**
	 * A Thread can be started once only, so Descarga_DB can start this instance a single time per
	 * activity object; a second start throws IllegalThreadStateException.
	 */
	private Proceso_Descarga Hilo_Descarga = new Proceso_Descarga();
	
	/**
	 * Base address from HM_Global; Descarga_DB appends "apk/melvofen.db" directly, so the value
	 * has to end with a slash.
	 */
	String Dominio = "";
	String str_URL = "";
	/**
	 * Both folder paths end with "/" because file names such as "himlocal.db" are appended by
	 * plain string concatenation.
	 */
	String str_Ruta_Carpeta = "";
	String str_Ruta_Carpeta_tmp = "";
	/**
	 * Fourteen-digit year-to-second stamp set once in onCreate; it is written to ult_cambio
	 * columns and is the prefix of getUniqueID, so it must be set before Crear_Base_Usuario runs.
	 */
	String Str_ult_cambio =""; 
	
	HM_Global Instancia = HM_Global.getInstance();	
	
	/**
	 * Created on the main thread when the activity is built, so handleMessage runs on the UI
	 * thread even though the download thread sends the messages.
	 */
	private Handler Estado_Descarga = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				// Code 0 arrives once per chunk read; the arguments are ignored by updateProgress,
				// which reads the fields itself.
				updateProgress(downloadedSize,totalSize);
				break;
			// Code 1 is sent only after the whole body is written and the file closed; this is the
			// only place the menu is built when onCreate went down the download path.
			case 1:
				pbarProgreso.dismiss();
		 		Actualizar_UltimoCambio();
		 		Crear_Menu();
 		        break;
			case 2:
				pbarProgreso.dismiss();
				// Removing the partial file makes Verificar_Estructura_Base_Melvofen return true
				// on the next start, so the download is offered again.
				new File(str_Ruta_Carpeta, "melvofen.db").delete();
				Mostrar_Mensaje("No se pudo descargar la librería de himnos, intente nuevamente.","Cerrar");
				break;
			}
		}
	};
	
   	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Keeps the display on while this activity is in front, including during the download.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		setTitle("Melvofen Evangélico+  V."+ Instancia.get_versionAPK());

		Dominio = Instancia.get_Dominio();
		// Computed before any database step because the seed row and the schema migration both
		// read it.
		Str_ult_cambio = "" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// Both paths rest on HM_Global's folder, so everything this activity writes lands under
		// one base directory.
		str_Ruta_Carpeta = Instancia.get_Ruta_Carpeta(this.getApplicationContext())+"/HIM_EVG/";
		str_Ruta_Carpeta_tmp = Instancia.get_Ruta_Carpeta(this.getApplicationContext())+"/tmp/";
		// The folder must exist before Crear_Base_Usuario opens a file in it, and the user
		// database must exist before its schema is checked; the library check's result decides
		// between the welcome dialog and the menu.
		Crear_Carpeta();		
		Crear_Base_Usuario();
		Verificar_Estructura_Base_Usuario();
		boolean mostrarmensaje = Verificar_Estructura_Base_Melvofen();
		// Runs after the user database exists because the migration writes into it.
		Verificar_Base_Antigua();			

		Eliminar_Archivo_Tmp();
		Crear_Archivo_nomedia();
		
		// On the download path the menu is not built here; handler code 1 builds it once the file
		// is written.
		if (mostrarmensaje){
			Mensaje_Inicial();			
			 // This sleep runs on the main thread, so onCreate is held for two seconds.
			 try {
		         	Thread.sleep(2000);
				}  catch (InterruptedException e) {  Log.i("ERRORs", e.getMessage()); e.printStackTrace(); 	}  		
		}else{
			Crear_Menu();
		}
		
		// Stopping and then starting restarts the notification service on each creation of this
		// activity; the one-second pause comes between the stop request and the new start.
		Detener_Servicio();
		try {
			Thread.sleep(1000);
		}  catch (InterruptedException e) {  Log.i("ERRORs", e.getMessage()); e.printStackTrace(); 	}			  
		Iniciar_Servicio();

	}

   	
   	
   	//Verifica si la base antigua tiene información diferente se la agrega a la nueva
	public void Verificar_Base_Antigua() {
		// The legacy copy sits at the top of shared external storage, while the current one is in
		// the app's own external files directory; migration needs both files.
		String str_carpeta_antigua =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/HIM_EVG/";
		boolean Existe_Antigua = false;
		boolean Existe_Nueva = false;
		File actual = new File(str_carpeta_antigua, "himlocal.db");
		if(actual.exists()){
			Log.i("BBDD", "Existe Base Antigua..."+ str_carpeta_antigua);
			Existe_Antigua  = true;
		}							
		String str_carpeta =  this.getBaseContext().getExternalFilesDir(null) + "/HIM_EVG/";
		File nueva = new File(str_carpeta, "himlocal.db");
		if(nueva.exists()){
			Log.i("BBDD", "Existe Base Nueva..."+ str_carpeta);
			Existe_Nueva  = true;
		}
		
		if (Existe_Antigua && Existe_Nueva ){
			// Opening the legacy file can throw SQLiteException when storage access has not been
			// granted; the "Permiso" action then sends the user to the settings screen and closes
			// the activity.
			try{
				SQLiteDatabase base_antigua = SQLiteDatabase.openDatabase(str_carpeta_antigua + "himlocal.db", null,SQLiteDatabase.OPEN_READWRITE);
				Cursor cursor1 = base_antigua.rawQuery("SELECT count(*) FROM global ", null);
				String strTotal="";
				// count(*) returns a single row; if the legacy global table is empty there is
				// nothing to carry over and migration is skipped.
				while (cursor1.moveToNext()){
					strTotal = cursor1.getString(0);
				}
				if  ( strTotal.compareTo("0") == 0 ){
					Existe_Antigua = false;
				}
				
				cursor1.close();
				base_antigua.close();
			}catch(SQLiteException e){
				Existe_Antigua = false;
				Mostrar_Mensaje("Existe información de la versión anterior, para agregar esta información a su librería debe proporcionar el permiso necesario y volver a ingresar","Permiso" );
			}
		}
		// Re-tested because the check above can clear Existe_Antigua.
		if (Existe_Antigua && Existe_Nueva ){
			Migrar_Base_Antigua();
		}
	}

	//Migrar información
	public void Migrar_Base_Antigua() {
		String str_carpeta_antigua =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/HIM_EVG/";
		String str_carpeta =  this.getBaseContext().getExternalFilesDir(null) + "/HIM_EVG/";
		
		SQLiteDatabase base = SQLiteDatabase.openDatabase(str_carpeta + "himlocal.db", null, SQLiteDatabase.OPEN_READWRITE);
		// Builds the IN list of favorite numbers already present; the leading "0" keeps the list
		// valid when the table is empty, e.g. rows 5 and 12 give "0,5,12", and no rows give "0".
		Cursor cursor1 = base.rawQuery("SELECT numero FROM favoritos", null);
		
		String str_numeros ="0";
		while (cursor1.moveToNext()) { 
			str_numeros = str_numeros + "," + cursor1.getString(0);
		}
		cursor1.close();
		Log.i("BBDD", "Numros Base Nueva..."+ str_numeros);
		
		SQLiteDatabase base_antigua = SQLiteDatabase.openDatabase(str_carpeta_antigua + "himlocal.db", null,SQLiteDatabase.OPEN_READWRITE);
		// Only legacy favorites whose numero is not already in the new database are copied, so
		// running the migration twice adds no duplicate numbers.
		Cursor cursor2 = base_antigua.rawQuery("SELECT numero, categoria, titulo, estado, ult_cambio FROM favoritos where numero not in ("+str_numeros+")", null);		
		while (cursor2.moveToNext()){
			String temp_numero="";
			String temp_categoria="";
			String temp_titulo="";
			String temp_estado="";
			String temp_ult_cambio="";
			
			temp_numero = cursor2.getString(0);
			temp_categoria = cursor2.getString(1);
			temp_titulo = cursor2.getString(2);
			temp_estado = cursor2.getString(3);
			temp_ult_cambio = cursor2.getString(4);
			Log.i("BBDD", "Numros Base Antigua..."+ temp_numero);	
			base.execSQL("insert into favoritos ( numero, categoria, titulo, estado, ult_cambio) values (?, ?, ?, ?, ?); ", new Object[]{temp_numero, temp_categoria, temp_titulo, temp_estado, temp_ult_cambio});
		}
		cursor2.close();
		// Emptying the legacy table after copying keeps its rows from being offered again.
		base_antigua.execSQL("delete from favoritos ");
		base.close();
		base_antigua.close();
		
		base = SQLiteDatabase.openDatabase(str_carpeta + "himlocal.db", null, SQLiteDatabase.OPEN_READWRITE);
		Cursor cursor3 = base.rawQuery("SELECT titulo FROM alabanzas", null);		
		// Starts with "' '" so the IN list is never empty; single quotes inside titles are
		// doubled, e.g. Don't becomes 'Don''t', which keeps the quoted list well formed.
		String str_titulos ="' '";
		while (cursor3.moveToNext()) { 
			str_titulos = str_titulos + ",'" + String.valueOf(cursor3.getString(0)).replace("'", "''") +"'";
		}		
		cursor3.close();
		
		base_antigua = SQLiteDatabase.openDatabase(str_carpeta_antigua + "himlocal.db", null,SQLiteDatabase.OPEN_READWRITE);
		// Songs are matched by title rather than number; any legacy title already present in the
		// new database is skipped.
		Cursor cursor4 = base_antigua.rawQuery("SELECT numero, tono, tiempo, categoria, titulo, texto, accion, estado, estado_sinc, email, ult_cambio FROM alabanzas where titulo not in ("+str_titulos+")", null);		
		while (cursor4.moveToNext()){
			String temp_numero ="";
			String temp_tono ="";
			String temp_tiempo ="";
			String temp_categoria ="";
			String temp_titulo ="";
			String temp_texto ="";
			String temp_accion ="";
			String temp_estado ="";
			String temp_estado_sinc ="";
			String temp_email ="";
			String temp_ult_cambio ="";
			
			temp_numero = cursor4.getString(0);
			temp_tono = cursor4.getString(1);
			temp_tiempo = cursor4.getString(2);
			temp_categoria = cursor4.getString(3);
			temp_titulo = cursor4.getString(4);
			temp_texto = cursor4.getString(5);
			temp_accion = cursor4.getString(6);
			temp_estado = cursor4.getString(7);
			temp_estado_sinc = cursor4.getString(8);
			temp_email = cursor4.getString(9);
			temp_ult_cambio = cursor4.getString(10);
			base.execSQL("insert into alabanzas ( numero, tono, tiempo, categoria, titulo, texto, accion, estado, estado_sinc, email, ult_cambio) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); ", new Object[]{temp_numero, temp_tono, temp_tiempo, temp_categoria, temp_titulo, temp_texto, temp_accion, temp_estado, temp_estado_sinc, temp_email, temp_ult_cambio});
		}
		cursor4.close();
		base_antigua.execSQL("delete from alabanzas ");
		base.close();
		base_antigua.close();
		
		//			-- TABLA
		//			-- nombre TEXT, imei TEXT, email TEXT, clave TEXT, iglesia TEXT, estado TEXT, ult_cambio NUMERIC, 
		//			-- sinc_automatico TEXT, size_fuente NUMERIC, terminos TEXT, color TEXT, version TEXT
		base = SQLiteDatabase.openDatabase(str_carpeta + "himlocal.db", null, SQLiteDatabase.OPEN_READWRITE);
		Cursor cursor5 = base.rawQuery("SELECT titulo FROM alabanzas", null);		
		String str_titulos2 ="' '";
		while (cursor5.moveToNext()) { 
			str_titulos2 = str_titulos2 + ",'" + cursor5.getString(0) +"'";
		}		
		cursor5.close();
		
		
		String temp_nombre   ="";
		String temp_imei     ="";
		String temp_email    ="";
		String temp_clave    ="";
		String temp_iglesia  ="";
		String temp_estado   ="";
		String temp_ult_cambio ="";
		String temp_sinc_automatico  ="";
		String temp_size_fuente      ="";
		String temp_terminos = "";
		String temp_color  ="";
		String temp_version ="";
		
		base_antigua = SQLiteDatabase.openDatabase(str_carpeta_antigua + "himlocal.db", null,SQLiteDatabase.OPEN_READWRITE);
		Cursor cursor6 = base_antigua.rawQuery("SELECT nombre, imei, email, clave, iglesia, estado, ult_cambio, sinc_automatico, size_fuente, terminos, color, version FROM global ", null);		
		// Each legacy row replaces the whole new global table, so if the legacy table held several
		// rows only the last one remains.
		while (cursor6.moveToNext()){
			temp_nombre = cursor6.getString(0);
			temp_imei = cursor6.getString(1);
			temp_email = cursor6.getString(2);
			temp_clave = cursor6.getString(3);
			temp_iglesia = cursor6.getString(4);
			temp_estado = cursor6.getString(5);
			temp_ult_cambio = cursor6.getString(6);
			temp_sinc_automatico = cursor6.getString(7);
			temp_size_fuente = cursor6.getString(8);
			temp_terminos = cursor6.getString(9);
			temp_color = cursor6.getString(10);
			temp_version = cursor6.getString(11);			
			//Eliminar y reinsertar
			base.execSQL("delete from global ");
			base.execSQL("insert into global ( nombre, imei, email, clave, iglesia, estado, ult_cambio, sinc_automatico, size_fuente, terminos, color, version) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?); ", new Object[]{temp_nombre, temp_imei, temp_email, temp_clave, temp_iglesia, temp_estado, temp_ult_cambio, temp_sinc_automatico, temp_size_fuente, temp_terminos, temp_color, temp_version});
		}
		cursor6.close();
		// Clearing the legacy global table makes its count zero, so Verificar_Base_Antigua skips
		// migration on later starts.
		base_antigua.execSQL("delete from global ");
		base.close();
		base_antigua.close();
		
		// "Siguiente" matches none of the actions in Mostrar_Mensaje, so the button only closes
		// the dialog.
		Mostrar_Mensaje("Información actualizada","Siguiente" );
		
	}

	
	/**
	 * mkdir creates only the last path level and does nothing when the folder already exists; its
	 * result is not checked.
	 */
	public void Crear_Carpeta() {
		File dir = new File(str_Ruta_Carpeta);
		dir.mkdir();	
		
		File tmp = new File(str_Ruta_Carpeta_tmp);
		tmp.mkdir();
	}
	
	/**
	 * Android's media scanner skips folders that contain a .nomedia file, so images stored in the
	 * temp folder stay out of gallery apps.
	 */
	public void Crear_Archivo_nomedia() {
        String archivo_nomedia = ".nomedia";
        try
        {
            File fExisteArchivo = new File(str_Ruta_Carpeta_tmp, archivo_nomedia);
            if (!fExisteArchivo.exists())
            {
	            OutputStreamWriter archivo = new OutputStreamWriter( new FileOutputStream(fExisteArchivo));
	            archivo.write(" ");
	            archivo.flush();
	            archivo.close();
            }
        }
        catch (IOException e)
        {
        	 Log.i("ERRORs", e.getMessage());
        }
	
	}
	public void Eliminar_Archivo_Tmp() {
		File dir = new File(str_Ruta_Carpeta_tmp);
		// list returns null when the folder is missing or is not a directory, hence the null
		// check.
		String[] children = dir.list();
		// Borra el archivo si existe
		if (children != null) {
			for (int i = children.length - 1; i >= 0; i--) {
				// Matches ".jpg" anywhere in the name, ignoring case, so both "a.JPG" and
				// "a.jpg.old" are removed.
				if (children[i].toLowerCase().indexOf(".jpg") != -1) {
					File f = new File(str_Ruta_Carpeta_tmp + children[i]);
					if (f.exists()) {
						f.delete();
					}
				}
			}
		}
	}	
	
	public void Crear_Base_Usuario() {
		SQLiteDatabase base_usuario;
		File file = new File(str_Ruta_Carpeta + "himlocal.db");
    	// Runs only when the file is absent, so an existing database keeps its data; later schema
    	// changes are handled by Verificar_Estructura_Base_Usuario.
    	if (!file.exists()) {
			/* Crear db si no existe */
    		base_usuario = SQLiteDatabase.openDatabase(str_Ruta_Carpeta +"himlocal.db",null,SQLiteDatabase.CREATE_IF_NECESSARY);
    		base_usuario.execSQL("CREATE TABLE alabanzas ( numero NUMERIC, tono TEXT, tiempo NUMERIC, categoria TEXT, titulo TEXT, texto TEXT, accion TEXT, estado TEXT, estado_sinc TEXT, email TEXT, ult_cambio NUMERIC);");	
    		base_usuario.execSQL("CREATE TABLE global ( nombre TEXT, imagen TEXT, imei TEXT, email TEXT, clave TEXT, iglesia TEXT, estado TEXT, ult_cambio NUMERIC, sinc_automatico TEXT, size_fuente NUMERIC, terminos TEXT, color TEXT, version TEXT);");
    		base_usuario.execSQL("CREATE TABLE favoritos ( numero NUMERIC, categoria TEXT, titulo TEXT, estado TEXT, ult_cambio NUMERIC);");    		    		
    		base_usuario.execSQL("CREATE TABLE reporte ( numero NUMERIC, email TEXT, opcion TEXT, observacion TEXT, estado TEXT);");     		
    		// Unlike Str_ult_cambio, this seed value has only eight digits (year, month, day).
    		String str_fecha = "" + new SimpleDateFormat("yyyyMMdd").format(new Date());
    		// Seeds the single global row: estado 'lognull', automatic sync 'true', font size 2,
    		// terminos 'YES', color 'claro', and the imei column holding the random value from
    		// getUniqueID.
    		base_usuario.execSQL("INSERT INTO global (nombre,imagen,imei,email,clave,iglesia,estado,ult_cambio, sinc_automatico, size_fuente, terminos, color, version) VALUES ('','','"+ getUniqueID() +"','','','','lognull',"+str_fecha+",'true','2','YES','claro','"+Instancia.get_versionAPK()+"')");
    		base_usuario.close();
    	}    		
	}
	
	public void Actualizar_UltimoCambio() {
		SQLiteDatabase base_usuario;
		base_usuario = SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db",null,SQLiteDatabase.OPEN_READWRITE);
		// Has no WHERE clause, so every row of global gets the stamp; the stamp is all digits, so
		// it needs no quoting.
		base_usuario.execSQL("update global set ult_cambio = "+ Str_ult_cambio);
		base_usuario.close();
	}
	
	//Devuelve true si melvofen.db no existe o su estructura no es la esperada
	public boolean Verificar_Estructura_Base_Melvofen() {
		// Starts true so that a missing file, or any exception while reading it, makes the caller
		// offer the download.
		boolean Descargar_Base=true;
		boolean Error_Base=false;
		String str_tablas = "";
    	File actual = new File(str_Ruta_Carpeta + "melvofen.db");
    	try{
			if (actual.exists()) {
			   SQLiteDatabase base = SQLiteDatabase.openDatabase( str_Ruta_Carpeta + "melvofen.db", null ,SQLiteDatabase.OPEN_READWRITE);
			   Cursor cursor = base.rawQuery("SELECT name FROM sqlite_master where type='table'", null);
			   // Names are joined as "-a-b-" so each indexOf test matches a whole name only, e.g.
			   // "-alabanzas_tipo-" does not contain "-alabanzas-".
			   str_tablas = "-";   
			   while (cursor.moveToNext()) {
				   str_tablas = str_tablas + cursor.getString(0)+"-";				   
			   }
			   cursor.close();		
			   if (str_tablas.indexOf("-alabanzas-") ==-1) { Error_Base = true ; };
			   if (str_tablas.indexOf("-alabanzas_tipo-") ==-1) { Error_Base = true ; };
				if (str_tablas.indexOf("-notas-") ==-1) { Error_Base = true ; };	
					
			   //-------------------------------------------------------------------------------------------------
			   Cursor cursor2 = base.rawQuery("PRAGMA table_info('alabanzas') ", null);
			   str_tablas = "-";   
			   while (cursor2.moveToNext()) {
				   str_tablas = str_tablas + cursor2.getString(1)+"-";				   
			   }
			   cursor2.close();		
			   if (str_tablas.indexOf("-numero-") ==-1) { Error_Base = true ; };
			   if (str_tablas.indexOf("-tono-") ==-1) { Error_Base = true ; };
			   if (str_tablas.indexOf("-tiempo-") ==-1) { Error_Base = true ; };
			   if (str_tablas.indexOf("-categoria-") ==-1) { Error_Base = true ; };
			   if (str_tablas.indexOf("-titulo-") ==-1) { Error_Base = true ; };
			   if (str_tablas.indexOf("-texto-") ==-1) { Error_Base = true ; };
			 //-------------------------------------------------------------------------------------------------
			   Cursor cursor3 = base.rawQuery("PRAGMA table_info('alabanzas_tipo') ", null);
			   str_tablas = "-";   
			   while (cursor3.moveToNext()) {
				   str_tablas = str_tablas + cursor3.getString(1)+"-";				   
			   }
			   cursor3.close();		
			   if (str_tablas.indexOf("-numero-") ==-1) { Error_Base = true ; };
			   if (str_tablas.indexOf("-tipo-") ==-1) { Error_Base = true ; };
			   
			 //-------------------------------------------------------------------------------------------------
			   Cursor cursor4 = base.rawQuery("PRAGMA table_info('notas') ", null);
			   str_tablas = "-";   
			   while (cursor4.moveToNext()) {
				   str_tablas = str_tablas + cursor4.getString(1)+"-";				   
			   }
			   cursor4.close();		
			   base.close();
			   if (str_tablas.indexOf("-codigo-") ==-1) { Error_Base = true ; };
			   if (str_tablas.indexOf("-numero-") ==-1) { Error_Base = true ; };
			   if (str_tablas.indexOf("-nota-") ==-1) { Error_Base = true ; };
			   // Descargar_Base turns false only when notas has an americana column and nothing
			   // else is missing, so a file that lacks that one column is downloaded again.
			   if (str_tablas.indexOf("-americana-") !=-1) { Descargar_Base = Error_Base ; };
			}
    	} catch (Exception e) {      			
  			Log.i("ERRORs", e.getMessage());
    	} 
		return Descargar_Base;
	}
	
	public void Verificar_Estructura_Base_Usuario() {
		SQLiteDatabase base_usuario;
		String str_tablas = "";
		String str_columns = "";
    	File actual = new File(str_Ruta_Carpeta + "himlocal.db");
    	try{
			// Only patches an existing file; tables and columns are added but never removed, so
			// older data survives.
			if (actual.exists()) {
			   base_usuario = SQLiteDatabase.openDatabase( str_Ruta_Carpeta + "himlocal.db", null ,SQLiteDatabase.OPEN_READWRITE);
			   Cursor cursor = base_usuario.rawQuery("SELECT name FROM sqlite_master where type='table'", null);
               str_tablas = "-";   
				   
			   while (cursor.moveToNext()) {
				   str_tablas = str_tablas + cursor.getString(0)+"-";				   
			   }
			   cursor.close();
			   
			   //Crear Tablas si no existen
			   if (str_tablas.indexOf("-favoritos-") ==-1) { base_usuario.execSQL("CREATE TABLE favoritos ( numero NUMERIC, categoria TEXT, titulo TEXT, estado TEXT, ult_cambio NUMERIC);"); };
			   if (str_tablas.indexOf("-alabanzas-") ==-1) { base_usuario.execSQL("CREATE TABLE alabanzas ( numero NUMERIC, tono TEXT, tiempo NUMERIC, categoria TEXT, titulo TEXT, texto TEXT, accion TEXT, estado TEXT, estado_sinc TEXT, email TEXT, ult_cambio NUMERIC);"); };
			   // This CREATE lacks the imagen column; the check further down adds it in the same
			   // pass.
			   if (str_tablas.indexOf("-global-") ==-1) { base_usuario.execSQL("CREATE TABLE global ( nombre TEXT, imei TEXT, email TEXT, clave TEXT, iglesia TEXT, estado TEXT, ult_cambio NUMERIC, sinc_automatico TEXT, size_fuente NUMERIC, terminos TEXT, color TEXT, version TEXT);"); };				   
			   if (str_tablas.indexOf("-reporte-") ==-1) { base_usuario.execSQL("CREATE TABLE reporte ( numero NUMERIC, email TEXT, opcion TEXT, observacion TEXT, estado TEXT);"); };    		    		    		   
			   
			   //Actualizar Esquema si existe ingresa el nuevo campo.
			   Cursor cursor2 = base_usuario.rawQuery("PRAGMA table_info('favoritos') ", null);
			   str_columns = "-";   
			   while (cursor2.moveToNext()) {
				   str_columns = str_columns + cursor2.getString(1)+"-";				   
			   }
			   cursor2.close();				   
			   if (str_columns.indexOf("-estado-") ==-1) { base_usuario.execSQL("ALTER TABLE favoritos ADD COLUMN estado text;"); };
			   // The column is added only once, so this bulk update marks pre-existing favorites
			   // as 'Ingresado' with the current stamp a single time.
			   if (str_columns.indexOf("-ult_cambio-") ==-1) { 
				   base_usuario.execSQL("ALTER TABLE favoritos ADD COLUMN ult_cambio NUMERIC;");
				   base_usuario.execSQL("update favoritos set estado='Ingresado', ult_cambio ='"+ Str_ult_cambio +"'");
			   };			   
			   
			   //alabanzas//accion text, estado text, estado_sinc, email
			   Cursor cursor3 = base_usuario.rawQuery("PRAGMA table_info('alabanzas') ", null);
			   str_columns = "-";   
			   while (cursor3.moveToNext()) {
				   str_columns = str_columns + cursor3.getString(1)+"-";				   
			   }			   
			   cursor3.close();
			   if (str_columns.indexOf("-accion-") ==-1) { base_usuario.execSQL("ALTER TABLE alabanzas ADD COLUMN accion text;"); };
			   if (str_columns.indexOf("-estado-") ==-1) { base_usuario.execSQL("ALTER TABLE alabanzas ADD COLUMN estado text;"); };
			   if (str_columns.indexOf("-estado_sinc-") ==-1) { base_usuario.execSQL("ALTER TABLE alabanzas ADD COLUMN estado_sinc text;"); };
			   if (str_columns.indexOf("-email-") ==-1) { base_usuario.execSQL("ALTER TABLE alabanzas ADD COLUMN email text;"); };
			   // Like favoritos, the first time the column is added all existing songs get the
			   // stamp, estado_sinc 'Ingresado' and the email stored by HM_Global.
			   if (str_columns.indexOf("-ult_cambio-") ==-1) { 
				   base_usuario.execSQL("ALTER TABLE alabanzas ADD COLUMN ult_cambio NUMERIC;"); 
				   String str_email = Instancia.get_Email(this.getApplicationContext());
				   base_usuario.execSQL("update alabanzas set estado_sinc='Ingresado', ult_cambio =?, email=?", new Object[]{Str_ult_cambio, str_email});   
			   };
			   
			   //Global//imagen
			   Cursor cursor4 = base_usuario.rawQuery("PRAGMA table_info('global') ", null);
			   str_columns = "-";   
			   while (cursor4.moveToNext()) {
				   str_columns = str_columns + cursor4.getString(1)+"-";				   
			   }
			   cursor4.close();
			   // Unlike the other checks this one searches without dashes, so any column name
			   // containing "imagen" counts as present.
			   if (str_columns.indexOf("imagen") ==-1) {
				   base_usuario.execSQL("ALTER TABLE global ADD COLUMN imagen TEXT;"); 
			       base_usuario.execSQL("update global set imagen=''");
			   }
			   
			   base_usuario.close();
			}
    	} catch (Exception e) {  
  			// On any error both databases are deleted; himlocal.db is recreated by
  			// Crear_Base_Usuario on the next start, since that method runs before this one in
  			// onCreate.
  			Log.i("ERRORs", e.getMessage());
  			//Borrado preventivo
  			actual.delete();
  			actual = new File(str_Ruta_Carpeta + "melvofen.db");
			if (actual.exists()) {
				actual.delete();
			};
    	}
    	

	}

	public void Crear_Menu() {

		// The order of these titles fixes the index used for arr_textos and arr_imagenes, and each
		// label must equal the string compared in the click listener below.
		String[] botones = {"Mi Cuenta", "Buscar Alabanza","Buscar en Internet","Melvofen", "Carpeta","Polifónico", "Coros", "Acordes","Actualizar","Política de Privacidad", "Salir"};
		arr_textos[0] = "Permite agregar nuevas alabanzas y favoritos";
		arr_textos[1] = "Búsqueda de alabanzas en librería local";
		arr_textos[2] = "Busqueda de alabanzas subidas por los usuarios";		
		arr_textos[3] = "Himnos tradicionales de congregación";
		arr_textos[4] = "Alabanzas especiales de Coros Unidos";
		arr_textos[5] = "Alabanzas de coros polifónicos"; 		
		arr_textos[6] = "Coros de avivamiento y adoración";
		arr_textos[7] = "Alabanzas con notas musicales";
		arr_textos[8] = "Revisar actualizaciones de himnos y aplicación";
		arr_textos[9] = "Política de privacidad y terminos de la aplicación";
		arr_textos[10] = "Salir de la aplicación Melvofen";
		
		arr_imagenes[0] = R.drawable.micuenta; 		
		arr_imagenes[1] = R.drawable.busqueda;
		arr_imagenes[2] = R.drawable.mundo;
		arr_imagenes[3] = R.drawable.melvofen;
		arr_imagenes[4] = R.drawable.especiales;
		arr_imagenes[5] = R.drawable.polifonico;		
		arr_imagenes[6] = R.drawable.coros;		
		arr_imagenes[7] = R.drawable.notas;
		arr_imagenes[8] = R.drawable.actualizaciones;
		arr_imagenes[9] = R.drawable.politica;
		arr_imagenes[10] = R.drawable.salir;
		
		// setData must run first because it assigns listview1, which the listener is then attached
		// to.
		setData(data = convertToHash(botones));
		
		listview1.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// The tag is the row title set by MySimpleAdapter.getView, so dispatch is by label
				// text; renaming a title without changing its comparison leaves that row without
				// an action.
				String str_Titulo = view.getTag().toString();
				
				if (str_Titulo.compareTo("Mi Cuenta")==0){ MiCuenta(); }				
				if (str_Titulo.compareTo("Buscar Alabanza")==0){ Busqueda(); }				
				if (str_Titulo.compareTo("Buscar en Internet")==0){ Buscar_Internet();}								
				if (str_Titulo.compareTo("Melvofen")==0){ Menu_Melvofen(); }				
				// The four category rows open the same search screen and differ only in the table
				// key they pass.
				if (str_Titulo.compareTo("Carpeta")==0){ Buscar("carpeta"); }				
				if (str_Titulo.compareTo("Polifónico")==0){ Buscar("polifonico"); }				
				if (str_Titulo.compareTo("Coros")==0){ Buscar("coro"); }				
				if (str_Titulo.compareTo("Acordes")==0){ Buscar("acordes"); }
				if (str_Titulo.compareTo("Actualizar")==0){ Actualizar(); }
				if (str_Titulo.compareTo("Política de Privacidad")==0){ Politica(); }
				if (str_Titulo.compareTo("Salir")==0){ Salir(); }				
			}
		});

	}

	private void setData(LinkedList<HashMap<String, String>> list) {
		// Maps Titulo and Texto to the two standard text views, though MySimpleAdapter.getView
		// sets those views itself.
		String[] from = { "Titulo", "Texto" };
		int[] to = { android.R.id.text1, android.R.id.text2 };
		
		MySimpleAdapter adapter = new MySimpleAdapter(getApplicationContext(), list, R.layout.hm_elementos, from, to);

		listview1 = (ListView) findViewById(R.id.listView1);
		listview1.setAdapter(adapter);
	}
	
	public LinkedList<HashMap<String, String>> convertToHash(String[] botones) {
		LinkedList<HashMap<String, String>> fillMaps = new LinkedList<HashMap<String, String>>();
		
		try {
			// Creates one map per button, pairing title i with description i.
			for (int i = 0; i < botones.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Titulo", botones[i]);
				map.put("Texto", arr_textos[i]);
				fillMaps.add(map);
			}
		} catch (Exception e) {
			Log.i("ERRORs", e.getMessage());
			throw new RuntimeException(e);
		}
		return fillMaps;
	}
	

	public void Mensaje_Inicial() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Melvofen");
	    // The dialog can't be dismissed by Back, so the user must choose either to download or to
	    // quit.
	    alert.setCancelable(false);
        alert.setMessage("Hola Bienvenido a Melvofen Evangélico, esta es una aplicación gratuita, y sólo requiere internet para escuchar las alabanzas, y cuando se inicia por primera vez para descargar la librería de himnos junto con las notificaciones. Esperamos que sea de utilidad para usted. Bendiciones");
        alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	if (dialog != null) {
                    dialog.cancel();
					dialog.dismiss();						
				}	  	
				// Without a connection the "Cerrar" action closes the activity, and the next start
				// asks again because the library file is still missing.
				if(Instancia.get_VerificaConexion(getApplicationContext())) {
	       		 	Descarga_DB();
				}else{
					File file = new File(str_Ruta_Carpeta);
		    		file.delete();
		    		Mostrar_Mensaje("Debe tener una conexión activa para descargar la librería de himnos.","Cerrar");
				}
            }
        });

        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	if (dialog != null) {
                    dialog.cancel();
					dialog.dismiss();
				}
          	  	// Quitting here leaves melvofen.db absent, so the welcome dialog returns on the
          	  	// next start.
          	  	File file = new File(str_Ruta_Carpeta);
        		file.delete();
        		MainActivity.this.finish();
        		MainActivity.this.onDestroy();
            }
        });
        alert.show();
	
	}

	public void MiCuenta() {
		Intent siguiente = new Intent(MainActivity.this, HM_MiCuenta.class);
		startActivity(siguiente);
	}

	public void Buscar_Internet() {
		if(!Instancia.get_VerificaConexion(getApplicationContext())) {
   		 	Mostrar_Mensaje("No hay conexión a internet","Mensaje");
		}else{
			Bundle bundle = new Bundle();
			// Passes a fixed FILTROS value: the |INTERNET| marker followed by seven semicolons.
			bundle.putString("FILTROS", "|INTERNET|;;;;;;;");
			Intent siguiente = new Intent(MainActivity.this, HM_Resultado_Busqueda.class);
			siguiente.putExtras(bundle);
   		 	startActivity(siguiente);
		}		
	}
	
	public void Politica() {
		Bundle bundle = new Bundle();
		bundle.putString("Contenido", "");
		bundle.putString("Destino", "Politica");		
		Intent siguiente = new Intent(MainActivity.this, HM_Privacidad.class);
		siguiente.putExtras(bundle);
		// This activity is finished before the privacy screen opens, with Destino set to
		// "Politica".
		finish();
		startActivity(siguiente);
		onDestroy();
	}
	
	public void Busqueda() {
		Intent siguiente = new Intent(MainActivity.this, HM_Busqueda.class);
		startActivity(siguiente);
	}
	
	public void Buscar(String str_Tabla) {
		Bundle bundle = new Bundle();
		// TIPO is left empty; only the TABLA key picks the category.
		bundle.putString("TIPO", "");
		bundle.putString("TABLA", str_Tabla);
		
		Intent siguiente = new Intent(MainActivity.this, HM_Buscar.class);
		siguiente.putExtras(bundle);

		startActivity(siguiente);
	}
	
	public void Descarga_DB() {
		str_URL = Dominio + "apk/melvofen.db";

		// The dialog is created before the thread starts, so handler messages always find it; show
		// runs on the main thread before any queued message is handled.
		pbarProgreso = new ProgressDialog(MainActivity.this);
      	pbarProgreso.setCancelable(false);
      	pbarProgreso.setTitle("Iniciando");
      	pbarProgreso.setMessage("Asignando la librería de himnos...");
      	pbarProgreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);      	 
      	Hilo_Descarga.start();
        pbarProgreso.show();        
	}
	
	/* Actualizar progresso del mensaje durante la descarga de la base de datos */ 
	public void updateProgress(final int progress, final int max) {
        runOnUiThread(new Runnable() {
                public void run() {
                		pbarProgreso.setMax(totalSize);
                		pbarProgreso.setProgress(downloadedSize);                    
                   }
        });
    }

	
	/* Clase para descargar la base de datos melvofen.db */
    private class Proceso_Descarga extends Thread {
		public void run() {
		FileOutputStream fileOutput = null;
		InputStream inputStream = null;
    	try {		    				
            URL url = new URL(str_URL);
            HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
            conexion.setRequestMethod("GET");
            conexion.setDoOutput(false);            
            conexion.connect();
            
		    File file = new File(str_Ruta_Carpeta , "melvofen.db");
        	// Opening the output stream truncates any existing melvofen.db, so from here a failure
        	// leaves a partial file that handler code 2 deletes.
        	fileOutput = new FileOutputStream(file);
            // An HTTP error status makes getInputStream throw an IOException, which ends in code
            // 2.
            inputStream = conexion.getInputStream();
		    totalSize = conexion.getContentLength();		 

		    // getContentLength returns -1 when the server sends no length; the fixed value then
		    // serves only as the progress bar maximum.
		    if (totalSize == -1){
		    	totalSize = 598016;
		    }
					
		    downloadedSize = 0;		 
		    byte[] buffer = new byte[1024];
		    int bufferLength = 0;		    
		    // read returns -1 at end of stream; each read gives at most 1024 bytes, so a body of
		    // 598016 bytes sends at least 584 progress messages.
		    while ((bufferLength = inputStream.read(buffer)) > 0) {
		    	fileOutput.write(buffer, 0, bufferLength);
		    	downloadedSize += bufferLength;                       
		        Estado_Descarga.sendEmptyMessage(0);	        
		    }

		    fileOutput.close();
		    // Sent only after the file is closed, so code 1 never reads an unfinished file.
		    Estado_Descarga.sendEmptyMessage(1);
		 } catch (MalformedURLException e) {
 			Log.i("ERRORs", e.getMessage());
 			Estado_Descarga.sendEmptyMessage(2);
		 } catch (IOException e) {
			 Log.i("ERRORs", e.getMessage());
			 Estado_Descarga.sendEmptyMessage(2);
		 } finally{ 
			 try {
				 // Runs on both success and failure; closing the already closed output stream a
				 // second time has no further effect.
				 if (inputStream != null) { inputStream.close(); }
				 if (fileOutput != null) { fileOutput.close(); }
			 } catch (IOException e) { Log.i("ERRORs", e.getMessage()); }
		}
	
	}
	
	}
    
	@Override
	protected void onPause() {
		super.onPause();
	}


	
	public void Menu_Melvofen() {
		Intent siguiente = new Intent(MainActivity.this, HM_Menu.class);
		startActivity(siguiente);
	}
	

	/**
	 * The update screen opens only when HM_Global reports a connection; otherwise only a message
	 * is shown.
	 */
	public void Actualizar() {
		
		if(!Instancia.get_VerificaConexion(getApplicationContext())) {
			Mostrar_Mensaje("No hay conexión a internet","Mensaje");						
		}else{					
			Intent siguiente = new Intent(MainActivity.this, HM_Actualizar.class);
			startActivity(siguiente);
		}	
	}
	
	public void Salir() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Salir");
		alert.setMessage("¿Desea Salir?");
        alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	if (dialog != null) {
                    dialog.cancel();
					dialog.dismiss();						
				}	  

				finish();
				onDestroy();
            }
        });

        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	if (dialog != null) {
                    dialog.cancel();
					dialog.dismiss();
				}	  				
            }
        });
        alert.show();
	}
	
    //Iniciar servicio de notificación
    public void Iniciar_Servicio(){			
		// The name has to match Notificacion's fully qualified class name, or the check never
		// finds the running service.
		if(!isMyServiceRunning("com.melvofen.Notificacion")) {
			startService(new Intent(getBaseContext(), Notificacion.class));
		}			
	}
    
  //Detener servicio de notificación
	public void Detener_Servicio(){		
		if(isMyServiceRunning("com.melvofen.Notificacion")) {
			stopService(new Intent(getBaseContext(), Notificacion.class));
		}
	}
	private boolean isMyServiceRunning(String str_Comando) {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    // On recent Android versions getRunningServices returns only the caller's own services,
	    // which covers this check since Notificacion belongs to this app.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (str_Comando.equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	
	/**
	 * str_Accion picks what the button does: "Actualizar" opens the update screen, "Cerrar" ends
	 * the activity, "Permiso" opens settings; any other value only closes the dialog.
	 */
	public void Mostrar_Mensaje(String str_Mensaje, final String str_Accion){
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("Información");
		builder.setMessage(str_Mensaje);
	    builder.setCancelable(false);
		builder.setPositiveButton(
				"Aceptar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();

							if (str_Accion.compareTo("Actualizar") ==0) { Actualizar(); };
							if (str_Accion.compareTo("Cerrar") ==0) {     MainActivity.this.finish(); MainActivity.this.onDestroy(); };							
							
							if (str_Accion.compareTo("Permiso") ==0) {
								Intent siguiente;
								// Above Android 10 this opens the all-files access page for this
								// package; on older versions it opens the app details page, where
								// storage permission is granted.
								if( Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ){
									siguiente = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
								} else {
									siguiente = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								}							
								siguiente.setData(Uri.fromParts("package", getPackageName(), null));	        
								startActivity(siguiente);
								MainActivity.this.finish();
				            	MainActivity.this.onDestroy();		
							}
						}

					}

				});

		builder.show();
	}
	
	public String getUniqueID() {
		String str_UniqueID = "";
		Random rnd = new Random();
		// Builds four digits from 0 to 7 and then four capital letters from 'A' to 'Y' (65 plus 0
		// to 24), e.g. "3051KQAB".
		for (int i = 0; i < 8; i++) {
			if (i < 4) {
				str_UniqueID = str_UniqueID + rnd.nextInt(8);
			} else {
				char c = (char) (rnd.nextInt(25) + 65);
				str_UniqueID = str_UniqueID + String.valueOf(c);
			}
		}
		// Prefixed with the start stamp, giving for example "<14-digit stamp>_3051KQAB".
		return this.Str_ult_cambio + "_" + str_UniqueID;
	}
	
	
/**
 * Replaces SimpleAdapter's default binding so each row also gets an icon, fixed colors and a tag
 * holding its title.
 */
public class MySimpleAdapter extends SimpleAdapter {
    private LinkedList<HashMap<String, String>> entries;

    public MySimpleAdapter(Context context, LinkedList<HashMap<String, String>> d, int resource, String[] from, int[] to) {
        super(context, d, resource, from, to);
        this.entries = d;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list supplies one; otherwise the row layout is inflated.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);              
            convertView = inflater.inflate(R.layout.hm_elementos, null);
        }
        // The click listener in Crear_Menu reads this tag, so it must be set on recycled rows too,
        // which is why it is set outside the null check.
        convertView.setTag(entries.get(position).get("Titulo"));
        
        ImageView imagen = (ImageView) convertView.findViewById(R.id.ImageView01);
        // The icon is picked by position from arr_imagenes, so the icon order must match the order
        // of the titles; it is decoded again on every call.
        Bitmap bitImg = BitmapFactory.decodeResource(MainActivity.this.getResources(), arr_imagenes[position]);

        imagen.setImageBitmap(bitImg);
        imagen.setMinimumHeight(10);
        imagen.setMaxHeight(10);
        imagen.setMinimumWidth(20);
        imagen.setPadding(0, 0, 20, 0);
        
    	TextView titulo = ((TextView) convertView.findViewById(android.R.id.text1));
    	titulo.setTextColor(Color.WHITE);
    	titulo.setText(entries.get(position).get("Titulo"));    	
    	
        TextView descripcion = ((TextView) convertView.findViewById(android.R.id.text2));          
        // Descriptions use a light blue while titles use white.
        descripcion.setTextColor(Color.rgb(200,230,250));
        descripcion.setText(entries.get(position).get("Texto"));
        
        return convertView;
    }

}

}
