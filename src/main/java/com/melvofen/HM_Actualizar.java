/*
 * Checks for and applies updates to the app package and to the song database. onCreate reads the
 * local versions: the app's from HM_Global and the database's from global.ult_cambio in
 * himlocal.db. It then stops the notification service and asks the server for its versions through
 * Buscar_Version_Servidor. Mostrar_Versiones compares both pairs and offers buttons. A database
 * update runs Bajar_Actualizacion_BD and then the Proceso_Insertar_Datos thread. A package update
 * runs the Proceso_Descarga thread and then the system installer. The worker threads report to the
 * activity through handler message codes: 0 for progress, 1 for finished and 2 for failed. They
 * share the fields totalSize, downloadedSize, str_Dowload and Resultado_Actualizacion.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class HM_Actualizar extends Activity {
	ProgressDialog pbarProgreso;
	/**
	 * Versions are kept as strings and compared as numbers in Mostrar_Versiones. Server values
	 * stay "0" until a valid server reply arrives.
	 */
	String Version_APK_Local="0";
	String Version_DB_Local="0";
	String Version_APK_Servidor="0";
	String Version_DB_Servidor="0";
	String Dominio="";	
	/**
	 * Progress counters written by the worker threads and read by the handler. A totalSize of 0 at
	 * message 1 also tells the handler that melvofen.db was deleted rather than updated.
	 */
	int totalSize = 0;
	int downloadedSize = 0;
	private Proceso_Descarga Hilo_Descarga = null;
	private Proceso_Insertar_Datos Hilo_Insertar = new Proceso_Insertar_Datos();
	LinearLayout LL = null;
	/**
	 * Chooses which branch of message 1 runs: "melvofen.db" for a database update or
	 * "Melvofen.apk" for a package update.
	 */
	String str_Dowload="";
	String str_URL="";
	String str_Ruta_Carpeta="";
	String Alavanzas_Nuevas="";
	String Alavanzas_Actualizadas = "";
	/**
	 * Raw server reply handed from Bajar_Actualizacion_BD to the insertion thread.
	 */
	String Resultado_Actualizacion="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hm_actualizar);
		
		HM_Global instancia = HM_Global.getInstance();
		Version_APK_Local = instancia.get_versionAPK();
		Dominio = instancia.get_Dominio();
		
		// With no connection, the dialog closes the activity once Aceptar is pressed, but the rest
		// of onCreate still runs.
		if ( !instancia.get_VerificaConexion(getApplicationContext()) )
         {  Mostrar_Mensaje("Para Actualizar debe tener una conexión activa",true);   } 	   
		LL = (LinearLayout)findViewById(R.id.LL_Dynamic);
		str_Ruta_Carpeta = instancia.get_Ruta_Carpeta(getApplicationContext()) + "/HIM_EVG/";
		
        Buscar_Version_Local();
        pbarProgreso = new ProgressDialog(this);
        pbarProgreso.setCancelable(false);
        pbarProgreso.setTitle("Actualizaciones");
        pbarProgreso.setMessage("Revisando Versiones...");   
      
        // Al iniciar la revisión de versiones se detiene el servicio de notificación
        pbarProgreso.show();
        // The service is started again in Buscar_Version_Servidor.onPostExecute, whatever the
        // result.
        Detener_Servicio();
        try { Thread.sleep(1000); } 
    	catch (InterruptedException e) {  e.printStackTrace();  }
        new Buscar_Version_Servidor().execute("");
	}

	public void Buscar_Version_Local()
	{ SQLiteDatabase tabla = null;
	  try
      {  tabla = SQLiteDatabase.openDatabase( str_Ruta_Carpeta + "himlocal.db", null, SQLiteDatabase.OPEN_READONLY );
         String query = "select ult_cambio  from global ";
         Cursor c = tabla.rawQuery( query, null );
         // If global has no row, Version_DB_Local stays "0", so any server version above 0 offers
         // a database update.
         if ( c.moveToFirst() )
         {  Version_DB_Local=c.getString(0);   }
         c.close();
         tabla.close();
      }
      catch ( Exception e )
      {   if ( tabla!=null ) { tabla.close(); }
          Mostrar_Mensaje( e.getMessage(),false );  }
	}
	
	public void Mostrar_Versiones(boolean solo_Refrescar)
	{ TextView txt;
	  ImageButton Boton; 
	   
	  // The whole body sits inside this branch, so a call with true changes nothing.
	  if ( !solo_Refrescar)
	  {  
		Linkify.addLinks((TextView) findViewById(R.id.txt_web), Linkify.WEB_URLS );
		Linkify.addLinks((TextView) findViewById(R.id.txt_facebook), Linkify.WEB_URLS );
	        
	    txt = (TextView) findViewById(R.id.txt_versiones);
	    txt.setText("Version Actual: Aplicación["+Version_APK_Local+"] Himnos["+Version_DB_Local+"]" );
	   
	    LL = (LinearLayout)findViewById(R.id.LL_Dynamic);
	    // Clearing first means a rebuild after an update replaces the buttons instead of adding
	    // more.
	    LL.removeAllViews();
	    // Bit-style sum: 1 means a database update, 2 means a package update, and 3 means both.
	    // For example, server DB "36" against local "35" plus server APK "2.1" against local "2.0"
	    // gives 3.
	    int resultado=0;
	    // A version string that is not a number throws NumberFormatException out of this method.
	    if ( Double.parseDouble(Version_DB_Servidor) > Double.parseDouble(Version_DB_Local) )
	    {  // Opcion para Actualizar Solo Base de Datos
				Bitmap image =BitmapFactory.decodeResource(getResources(), R.drawable.update_base);
				Boton = new ImageButton(this); 	
				Boton.setImageBitmap(image); 
				Boton.setMinimumHeight(50);
				Boton.setMaxHeight(50);				
				Boton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) 
					{    // al presionar boton actualizar base de datos
						Descarga_DB(); }});
				LL.addView(Boton);
				resultado=1;    }
		if ( Float.parseFloat(Version_APK_Local) < Float.parseFloat(Version_APK_Servidor) )
		{  // Opcion para Actualizar solo el APK Aplicacion
			resultado+=2;
			Bitmap image =BitmapFactory.decodeResource(getResources(), R.drawable.update_apk);
			Boton = new ImageButton(this); 	
			Boton.setImageBitmap(image); 
			Boton.setMinimumHeight(50);
			Boton.setMaxHeight(50);				
			Boton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{    // al presionar boton actualizar aplicacion
					Descarga_APK(); }});
			LL.addView(Boton);				
		}
		 	  
		// Opcion para volver a revisar versiones
		Bitmap image =BitmapFactory.decodeResource(getResources(), R.drawable.revisar_version);
		Boton = new ImageButton(this); 	
		Boton.setId(0);
		Boton.setImageBitmap(image); 
		Boton.setMinimumHeight(50);
		Boton.setMaxHeight(50);				
		Boton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { Versiones(); }});
		LL.addView(Boton);
		
		// Opcion Volver y Cerrar
		image =BitmapFactory.decodeResource(getResources(), R.drawable.volver_menu);
		Boton = new ImageButton(this); 	
		Boton.setImageBitmap(image); 
		Boton.setMinimumHeight(50);
		Boton.setMaxHeight(50);				
		Boton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) { Volver(); }});
		LL.addView(Boton);
		
		txt = (TextView) findViewById(R.id.txt_resultado);
		txt.setTextSize(20);		
	    txt.setTextColor(Color.BLUE);
	    
	    if ( resultado==3 ) { txt.setText("Hay nuevas versiones de himnos y aplicación para descargar."); }
	    else if ( resultado==2 ) { txt.setText("Hay una nueva actualización de aplicación para descargar."); }
	    else if ( resultado==1 ) { txt.setText("Hay una nueva actualización de himnos para descargar."); }
	    else if ( resultado==0 ) { txt.setText("Ya tiene la última actualización instalada."); }	    
	   
      }
	}

	public void Descarga_DB()
	{  	str_Dowload="melvofen.db";
		pbarProgreso = new ProgressDialog(this);
	    pbarProgreso.setCancelable(false);
	    pbarProgreso.setTitle("Actualizando");
	    pbarProgreso.setMessage("Descargando Actualización...");
	    pbarProgreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    pbarProgreso.show();
	    new Bajar_Actualizacion_BD().execute(""); 
	}

	
	public void Descarga_APK()
	{  str_Dowload="Melvofen.apk";
       // Proceso_Descarga reads this field.
       str_URL=Dominio+"apk/"+str_Dowload;
       pbarProgreso = new ProgressDialog(this);
       pbarProgreso.setCancelable(false);
       pbarProgreso.setTitle("Actualizando");
       pbarProgreso.setMessage("Descargando Actualización...");
       pbarProgreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
       Hilo_Descarga = new Proceso_Descarga();
       Hilo_Descarga.start();
	   pbarProgreso.show();
	}
	
	private class Proceso_Descarga extends Thread
	{
	  public void run()
	  {  InputStream in = null;
	     FileOutputStream fos = null;
	     try
	     { URL url = new URL(str_URL);
	       HttpURLConnection c = (HttpURLConnection) url.openConnection();
	       c.setRequestMethod("GET");
	       c.setDoOutput(false);
	       c.connect();
	       in = c.getInputStream();
	       // Saved in the same folder and under the same name that message 1 passes to the
	       // installer.
	       final File outputFile = new File(str_Ruta_Carpeta, str_Dowload);
	       fos = new FileOutputStream(outputFile);
	       // getContentLength returns -1 when the server sends no length.
	       totalSize=c.getContentLength();
	       // tamaño estimado cuando el servidor no informa la longitud
	       if ( totalSize==-1 ) { totalSize=598016; }
	       downloadedSize=0;
	       byte[] buffer = new byte[1024];
	       while (true)
	       { int len1 = in.read(buffer);
	         // read returns -1 at end of stream, which ends the loop.
	         if (len1<=0) break;
	         fos.write(buffer, 0, len1 );
	         downloadedSize+=len1;
	         // One message per chunk of up to 1024 bytes. The handler reads the shared fields, not
	         // the message.
	         handler.sendEmptyMessage(0);         
	       }
	       // The file is closed before message 1, so the installer sees the complete file.
	       fos.close();
	       handler.sendEmptyMessage(1);
	     } catch ( MalformedURLException e ) { e.printStackTrace(); handler.sendEmptyMessage(2); }
	       catch ( IOException e   )         { e.printStackTrace(); handler.sendEmptyMessage(2); }
	     finally
	     { try { if ( in!=null ) { in.close(); }  if ( fos!=null ) { fos.close(); } }
	       catch ( IOException e ) { e.printStackTrace(); } }
      }      
	}
	
	/**
	 * The dialog is set from the current field values; the parameters are not read.
	 */
	public void updateProgress(final int downloadedSize, final int totalSize)
	{    this.runOnUiThread(new Runnable() {
	                           	 public void run() {
	                            	   pbarProgreso.setMax(HM_Actualizar.this.totalSize);
	                            	   pbarProgreso.setProgress(HM_Actualizar.this.downloadedSize);
	                            } });
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there. This is why the worker threads can
	 * update views through it.
	 */
	private Handler handler = new Handler()
	{ 
	  public void handleMessage(Message msg)
	  { switch (msg.what) 
	    {  case 0:
	        updateProgress(downloadedSize,totalSize);
	        break;
	    case 1:
	        // A totalSize of 0 here means the insertion thread took its more-than-100-records path
	        // and deleted melvofen.db instead of updating it.
	        if ( str_Dowload.compareTo("melvofen.db")==0 )
	        {  
	    	   pbarProgreso.dismiss();
	    	   // The stored ult_cambio is written only by the insertion thread's normal path. This
	    	   // assignment only changes the displayed version.
	    	   Version_DB_Local=Version_DB_Servidor;
	    	   Mostrar_Versiones(false);
	    	   
	    	   if ( totalSize==0 )
	    	   {  Mostrar_Mensaje("Debe cerrar la aplicación para terminar de actualizar",true);  }
	    	   else
	    	   { Mostrar_Mensaje("Libreria de Himnos Actualizada",false);  }	    	   
	        }
	        if ( str_Dowload.compareTo("Melvofen.apk")==0 )
		    {  
		       pbarProgreso.dismiss();
		       Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
	           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	           // FileProvider serves the file under the authority package name + ".provider". The
	           // read grant lets the installer open it.
	           intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	           File file = new File(str_Ruta_Carpeta,"Melvofen.apk");
	           intent.setDataAndType(FileProvider.getUriForFile(getBaseContext(), getBaseContext().getPackageName() + ".provider", file),"application/vnd.android.package-archive");
		       startActivity(intent);  }        
	        break;
	    case 2:
	        // Sent by the package download, by a failed database fetch, or by a failed insertion.
	        pbarProgreso.dismiss();
	        Mostrar_Mensaje("No se pudo completar la actualización, intente nuevamente",false);
	        break;  }
	    }      };

	public void Detener_Servicio()
	{   if ( isMyServiceRunning("com.melvofen.Notificacion") )
		{  stopService(new Intent(getBaseContext(), Notificacion.class));   }
	}
	 
	public void Iniciar_Servicio()
	{   if ( !isMyServiceRunning("com.melvofen.Notificacion") )
		{  startService(new Intent(getBaseContext(), Notificacion.class));  }
	}	
	
	private boolean isMyServiceRunning(String nombre) 
    {  ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
       // Matches the name against the class name of each running service the system reports.
       for (ActivityManager.RunningServiceInfo service :manager.getRunningServices(Integer.MAX_VALUE))
       {  if ( nombre.equals(service.service.getClassName()))
          { return true;  }  }
       return false;
    }
	
	//-------------------------------- Inicio de los Hilos -----------------------------------
	private class Buscar_Version_Servidor extends AsyncTask<String, Void, String> 
	{
		@Override protected void onPreExecute() {  }

		@Override
		protected String doInBackground(String... message) {
		    String envio="";
		    try 
            {   URL urlConsulta = new URL(Dominio + "apk/wsdl_consultar_versiones.php" );
                Log.i("URL",Dominio + "apk/wsdl_consultar_versiones.php");
                URLConnection tc = urlConsulta.openConnection();
                // The read waits at most 5000 ms for data.
                tc.setReadTimeout(5000);
                BufferedReader lector = new BufferedReader(new InputStreamReader(tc.getInputStream()));
                String line="";
                // Lines are joined with no separator. A reply such as "2.1;35" later gives APK
                // "2.1" and DB "35".
                while ((line=lector.readLine()) != null)  
                { envio+=line;  }
                lector.close();
                return envio;  
            } 
			catch (Exception e) 
			{  try { e.printStackTrace(); Mostrar_Mensaje("ERR1 "+e.getMessage().toString()); return "ERROR";  }
			    catch (Exception e1) { e1.printStackTrace(); Mostrar_Mensaje("ERR2 "+e1.getMessage().toString()); return "ERROR";  } }
		 }

		protected void onProgressUpdate(Void... progress) {}

		  @Override
		  protected void onPostExecute(String Resultado) {
			if (pbarProgreso != null) { pbarProgreso.cancel(); pbarProgreso.dismiss(); }
		    Iniciar_Servicio();
			if ( Resultado.compareTo("ERROR")!=0 )
		    {  String [] Versiones = Resultado.split(";");
		       // With fewer than two fields, the versions stay "0" and no buttons are built.
		       if ( Versiones.length<2 ) { Mostrar_Mensaje("ERR3 Respuesta no válida del servidor"); return; }
		       Version_APK_Servidor = Versiones[0];
		       Version_DB_Servidor = Versiones[1];	    
		       Mostrar_Versiones(false); 	    	   }
		  }
	}
		
	private class Bajar_Actualizacion_BD extends AsyncTask<String, Void, String> 
	{
	 @Override
	 protected void onPreExecute() {  }
	 @Override   
	 protected String doInBackground(String... params) 
	 {
	   String envio="";
	   try
	   {  URL url = new URL( Dominio +"apk/wsdl_bajar_alabanza.php?charset=UTF-8&ult_cambio="+Version_DB_Local); 
	      URLConnection tc = url.openConnection();
	      tc.setReadTimeout(5000);
          BufferedReader lector = new  BufferedReader(new InputStreamReader(tc.getInputStream(),"UTF-8"));
          String line="";
          while ((line=lector.readLine()) != null)  
          { envio+=line;  }
          lector.close();
          return envio;  
       } 
	catch (Exception e) 
	{  try { e.printStackTrace(); return "ERROR";  }
	    catch (Exception e1) { e1.printStackTrace(); return "ERROR";  } }
	}
	   @Override
	   protected void onProgressUpdate(Void... progress) {}
	   @Override
	   protected void onPostExecute(String Resultado) {
		 // On success, the reply goes to a new insertion thread through the shared field. On
		 // failure, message 2 closes the dialog.
		 if ( Resultado.compareTo("ERROR")!=0 )
		 {    pbarProgreso.setMessage("Agregando Alabanzas...");
		      Resultado_Actualizacion = Resultado;
		      Hilo_Insertar = new Proceso_Insertar_Datos();
		      Hilo_Insertar.start();	    	   }
		 else
		 {    handler.sendEmptyMessage(2);   }
	   }
	}
	//---------------------------------- FIN HILOS -------------------------------
	
public void Versiones()
{	 startActivity(new Intent(this, HM_Versiones.class)); }
	
public void Volver()
{   finish(); onDestroy();  }	

public void Mostrar_Mensaje(final String Mensaje) 
{ // puede llamarse desde hilos en segundo plano
  runOnUiThread(new Runnable() {
	  public void run() {
		  Toast toastVolver = Toast.makeText(HM_Actualizar.this, Mensaje , Toast.LENGTH_SHORT);
		  toastVolver.show(); } }); }

/**
 * Builds a dialog, so it must be called on the UI thread. With salir true, pressing Aceptar also
 * closes the activity.
 */
public void Mostrar_Mensaje(String Mensaje, final boolean salir) 
{ AlertDialog.Builder mensaje = new AlertDialog.Builder(this); 
  mensaje.setTitle("Mensaje"); 
  mensaje.setMessage(Mensaje); 
  mensaje.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() { 
         @Override public void onClick(DialogInterface dialog, int which) {  
        	       if ( dialog!=null )
        	       {  dialog.cancel();dialog.dismiss(); }
        	       if ( salir )
        	       {  finish(); onDestroy();   }
          } });
  mensaje.show(); }

	private class Proceso_Insertar_Datos extends Thread
	{  public void run()
	   {  SQLiteDatabase tabla = SQLiteDatabase.openDatabase( str_Ruta_Carpeta + "melvofen.db", null, SQLiteDatabase.OPEN_READWRITE );
          // Field order of each record. For updates, Campos[x] names the column for the value at
          // position x. Records in the reply are separated by ";" and fields by ",".
          String [] Campos = "numero,tono,tiempo,categoria,titulo,texto".split(",");
	      String [] nuevas = Resultado_Actualizacion.split(";");
	      String [] Valores_Fila;
	      String str_Sql;
	      ArrayList<Object> valores;
	      downloadedSize =0;
	      totalSize=nuevas.length;
	      
	      // Above 100 records, no rows are applied. melvofen.db is deleted, and totalSize is set
	      // to 0 so message 1 shows the close-the-app notice.
	      if ( totalSize>100 )
	      {   downloadedSize=totalSize;
	    	  totalSize=0;
	    	  tabla.close();
	    	  File archivo_Base = new File(str_Ruta_Carpeta +"melvofen.db");
	    	  if (archivo_Base.exists() ) { archivo_Base.delete(); }
	    	  handler.sendEmptyMessage(1);
	      }
	      else
	      {   try { for (int i=0; i<totalSize; i++)
		             { Valores_Fila = nuevas[i].split(",");
		    	       // A row is updated if its numero already exists and inserted otherwise.
		    	       Cursor cursor = tabla.rawQuery("select numero from alabanzas where numero=?",new String[]{ Valores_Fila[0] });
		    	       String operacion="";
		    	       if ( cursor.moveToFirst() ) {  operacion="actualizar";   }
		    	       else {  operacion="insertar"; }
		    	       cursor.close();
			        
		    	       if ( operacion.compareTo("insertar")==0 )
		    	       { str_Sql="Insert Into alabanzas (numero, tono, tiempo, categoria, titulo, texto ) VALUES ( ";
			        	 // Builds lines of "titulo (categoria)" from fields 4 and 3.
			        	 Alavanzas_Nuevas +="\n"+Valores_Fila[4]+" ("+Valores_Fila[3]+")";    }
		    	       else 
		    	       { str_Sql= "Update alabanzas Set ";
			    	     Alavanzas_Actualizadas+="\n"+Valores_Fila[4]+" ("+Valores_Fila[3]+")";  }
			        
		    	       // (c) y (p) codifican la coma y el punto y coma dentro de los valores
		    	       valores = new ArrayList<Object>();
		    	       for (int x=0; x<Valores_Fila.length; x++ )
		    	       { String valor = Valores_Fila[x].replace("(c)",",").replace("(p)",";");
		    	         // A six-field record builds "VALUES ( ?,?,?,?,?,?);" for an insert. For
		    	         // an update it skips x=0 (numero) and builds "Set tono=?, ..., texto=?",
		    	         // then binds numero last to match the where clause.
		    	         if ( operacion.compareTo("insertar")==0 )
		    	         { if ( x==Valores_Fila.length-1)
		    	           { str_Sql += "?"; }
		    	           else
		    	           { str_Sql += "?,"; }
		    	           valores.add(valor);  }
		    	         else if ( x>0 )
		    	         { if ( x==Valores_Fila.length-1)
		    	           { str_Sql += Campos[x]+"=? "; }
		    	           else
		    	           { str_Sql += Campos[x]+"=?, "; }
		    	           valores.add(valor); }
		    	       }
			     
		    	       if ( operacion.compareTo("insertar")==0 )
		    	       { str_Sql += ");"; }
		    	       else { str_Sql += " where numero=?";
		    	              valores.add(Valores_Fila[0].replace("(c)",",").replace("(p)",";"));  }
		    	       // Values are passed as bind arguments, so the text needs no SQL quoting.
		    	       tabla.execSQL(str_Sql, valores.toArray());
		    	       // progess bar
		    	       downloadedSize = i;
		    	       handler.sendEmptyMessage(0);
		             }
	        	  tabla.close();  
	        	  // The new version is recorded only after every record has been applied. The next
	        	  // request then asks for changes after it.
	        	  tabla = SQLiteDatabase.openDatabase( str_Ruta_Carpeta + "himlocal.db", null,SQLiteDatabase.OPEN_READWRITE );
	        	  str_Sql = "UPDATE global set ult_cambio = ?";
	        	  tabla.execSQL(str_Sql, new Object[]{ Version_DB_Servidor });
	        	  tabla.close();
	        	  Version_DB_Local=Version_DB_Servidor;
	        	  // With true, this call changes no views. Message 1 rebuilds the screen on the UI
	        	  // thread.
	        	  Mostrar_Versiones(true); 
	        	  handler.sendEmptyMessage(1);
	          }
	          catch ( Exception e )
	          { e.printStackTrace();
	            // Records applied before the failure stay in melvofen.db. ult_cambio is unchanged,
	            // so the next attempt asks again from the old version.
	            if ( tabla.isOpen() ) { tabla.close(); }
	            handler.sendEmptyMessage(2);   }
	      }  }
     }
}
