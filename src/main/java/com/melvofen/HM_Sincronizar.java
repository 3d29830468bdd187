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
import android.widget.Button;
import android.widget.CheckBox;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Screen that uploads local favorites and user-entered songs to the web service, then marks them
 * as synced in the local database. All favorites go in one request; songs go one request per song,
 * chained one after another.
 */
public class HM_Sincronizar extends Activity
{
	//Constaste que almacena la ruta de la carpeta local del celular
	String str_Ruta_Carpeta = "";
	
	//Progress Dialog
    ProgressDialog pbarProgreso = null;
    
    //Listados para almacenar informacion
    String str_Contenido_favorito = "";
    String str_Contenido_alabanza = "";
    String str_Email = "";
    /**
     * Song numbers pending upload, split from str_Contenido_alabanza; Int_numero is the index of
     * the song currently being sent.
     */
    String[] Arr_numero=null;
    int Int_numero = 0;
    
    //Variables para almacenar alabanzas
    String tono = ""; 
    String tiempo = "";
    String categoria = "";
    String titulo = "";
    String texto = "";
    String ult_cambio = "";
    String estado = "";
    String estado_sinc = "";
    String Auxiliar = ""; //auxiliar para varible de salida
    
    //Varible que almacena direccion dominio web
    String Dominio = "";
        
	/**
	 * Both buttons start disabled and are enabled only when the local queries find something
	 * pending, so an empty upload cannot be started from this screen.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hm_sincronizar);
		
		//Invocar variables globales
		HM_Global global = HM_Global.getInstance();
		Dominio = global.get_Dominio();   
		
		//Recuperar Ruta de carpeta del sistema y archivos locales
		str_Ruta_Carpeta = global.get_Ruta_Carpeta(getApplicationContext()) + "/HIM_EVG/";
		str_Email = global.get_Email(getApplicationContext());
		
		//Desactivar botones de la interfaz
		Button btn1 = (Button)findViewById(R.id.button1);
		btn1.setEnabled(false);
		Button btn2 = (Button)findViewById(R.id.button2);
		btn2.setEnabled(false);
		
		//Activar checkbox de activacion automatica
		CheckBox chk = (CheckBox)findViewById(R.id.checkBox1); 
		chk.setChecked(global.get_Sincronizacion_Automatica(getApplicationContext()));
		
		setTitle("Sincornizar");

		//Verifica conexion a internet
        if(global.get_VerificaConexion(getApplicationContext()) == false)
        {
        	// Mostrar_Mensaje returns at once. With Cerrar true the screen closes only when the
        	// user presses Aceptar, so the local queries below still run.
        	Mostrar_Mensaje("Para Actualizar debe tener una conexión activa",true);
        }
        
        //Consulta si hay favoritos e ingresados en la sincronizacion
        
        //FAVORITOS
        Favoritos_Consultar_Sincronizacion_Local();
        if(str_Contenido_favorito.compareTo("") != 0)
        {
        	btn1.setEnabled(true);
        }
        
        //ALABANZAS
        Alabanzas_Consultar_Sincronizacion_Local();
        if(str_Contenido_alabanza.compareTo("") != 0)
        {
        	btn2.setEnabled(true);
        }        
	}
	
    /**
     * The setting is stored as the string "true" or "false", not as a boolean.
     */
    public void onCheckboxClicked(View view) 
	{
		//Cada vez que de clic grabate la configuracion del checkbox si/no
		String str_dato = "false";
		CheckBox chk = (CheckBox)findViewById(R.id.checkBox1); 
		if (chk.isChecked())
			str_dato = "true";
		
		//Actualiza el archivo de configuracion de sincronizacion
		HM_Global global = HM_Global.getInstance();
		global.set_Sincronizacion_Automatica(getApplicationContext(), str_dato);
	} 
	
	public void Sincronizar_Favoritos(View view) 
    {
		Iniciar_Barra_Proceso("Sincronizar","Sincronizando Favoritos");
		// doInBackground ignores the argument; it builds the request from str_Email and
		// str_Contenido_favorito, both filled in onCreate.
		new Favoritos_Sincronizar_Local().execute("");	
    }
    
    public void Sincronizar_Alabanzas(View view) 
    {
		Iniciar_Barra_Proceso("Sincronizar","Sincronizando Mis Alabanzas");
		
		// Must be reset before Alabanzas_Traer_Datos, which reads Arr_numero[Int_numero]. A second
		// press starts again from the first number.
		Int_numero=0; //inicializa el valor de la variable para el procedimiento
		
		// Loads the fields that the task puts in the URL, so it has to run before execute.
		Alabanzas_Traer_Datos();
		new Alabanzas_Sincronizar_Local().execute("");	
    }
    
    /**
     * Runs only after the server answered with something other than "ERROR". Deleted rows are
     * removed and entered rows become 'Sincronizado'; rows in any other estado are left as they
     * are.
     */
    public void Favoritos_Actualizar_Sincronizacion_Local()
    {
    	SQLiteDatabase db= SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db", null,SQLiteDatabase.OPEN_READWRITE);
    	
		db.execSQL("delete from favoritos where estado = 'Eliminado'");
		db.execSQL("update favoritos set estado = 'Sincronizado' where estado = 'Ingresado'");
	
		db.close();
		
		//Desactiva boton sincronizar
		Button btn = (Button)findViewById(R.id.button1); 
		btn.setEnabled(false);
    }
    
    /**
     * Builds the upload payload as one "numero|categoria|titulo|estado;" record per favorite not
     * yet synced. Two rows give "5|Coros|Titulo A|Eliminado;9|Himnos|Titulo B|Ingresado;". The
     * payload stays empty when nothing is pending, which keeps button1 disabled.
     */
    public void Favoritos_Consultar_Sincronizacion_Local()
    {
    	str_Contenido_favorito = "";
    	
    	try
		{
			//Crear instancia de SQLite y Abrir BD
			SQLiteDatabase BD = SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db", null, SQLiteDatabase.OPEN_READONLY);
			// Ordering by estado puts 'Eliminado' rows ahead of 'Ingresado' rows, because E sorts
			// before I.
			Cursor c = BD.rawQuery("select numero,categoria,titulo,estado from favoritos where estado <> 'Sincronizado' order by estado", null);
    		while (c.moveToNext()){
    			str_Contenido_favorito += c.getString(0)+"|"+c.getString(1)+"|"+c.getString(2)+"|"+c.getString(3)+ ";";
    		}
    		c.close();
		
			//Cerrar Bases de datos
			BD.close();
		}
		catch (Exception e)
		{
			//Si da error
			Mostrar_Mensaje(e.getMessage(),false);	    		
		}
    }
    
    /**
     * Only songs of the current email whose estado_sinc is not 'Sincronizado' count as pending.
     */
    public void Alabanzas_Consultar_Sincronizacion_Local()
    {
    	str_Contenido_alabanza = "";
    	
    	try
		{
			//Crear instancia de SQLite y Abrir BD
			SQLiteDatabase BD = SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db", null, SQLiteDatabase.OPEN_READONLY);
			Cursor c1 = BD.rawQuery("select numero from alabanzas where email=? and estado_sinc <> 'Sincronizado' order by estado", new String[]{str_Email});
    		while (c1.moveToNext()){
    			str_Contenido_alabanza += c1.getString(0)+",";
    		}
    		c1.close();
		
			//Cerrar Bases de datos
			BD.close();
			
			// The trailing comma leaves no empty entry, so "3,8," splits into {"3","8"}. An empty
			// string splits into {""}, but then button2 stays disabled and nothing is sent.
			Arr_numero = str_Contenido_alabanza.split(",");//divide string por separador ","
		}
		catch (Exception e)
		{
			//Si da error
			Mostrar_Mensaje(e.getMessage(),false);	    		
		}
    }
    
    public void Alabanzas_Traer_Datos()
    {
		try
		{
			//Crear instancia de SQLite y Abrir BD
			SQLiteDatabase BD = SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db", null, SQLiteDatabase.OPEN_READONLY);
			// Only the first row found for this numero is used.
			Cursor c1 = BD.rawQuery("select tono, tiempo, categoria, titulo, texto, estado_sinc, estado, ult_cambio from alabanzas where numero=?", new String[]{Arr_numero[Int_numero]});
    		if(c1.moveToFirst())
    		{
    			tono = c1.getString(0);
    			tiempo= c1.getString(1);
    			categoria= c1.getString(2);
    			titulo= c1.getString(3);
    			texto= c1.getString(4);
    			estado_sinc = c1.getString(5);
    			estado = c1.getString(6);
    			ult_cambio = c1.getString(7);
    		}
    		c1.close();
			
			//Cerrar Bases de datos
			BD.close();
		}
		catch (Exception e)
		{
			//Si da error
			Mostrar_Mensaje(e.getMessage(),false);	    		
		}
	}
    
    /**
     * Applies only to the song just sent, so if the chain stops early the remaining songs stay
     * pending.
     */
    public void Alabanzas_Actualizar_Sincronizacion_Local()
    {
    	SQLiteDatabase db= SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db", null,SQLiteDatabase.OPEN_READWRITE);
    	
		db.execSQL("delete from alabanzas where estado_sinc = 'Eliminado' and numero=" + Arr_numero[Int_numero] );
		db.execSQL("update alabanzas set estado_sinc = 'Sincronizado' where estado_sinc = 'Ingresado' and numero=" + Arr_numero[Int_numero]);
	
		db.close();
    }
    
    public void Iniciar_Barra_Proceso(String str_titulo, String str_mensaje)
    {
         pbarProgreso = new ProgressDialog(this);
         // Not cancelable, so the user cannot dismiss it while a request is running; only
         // Detener_Barra_Proceso closes it.
         pbarProgreso.setCancelable(false);
         pbarProgreso.setTitle(str_titulo);
         pbarProgreso.setMessage(str_mensaje);
         pbarProgreso.show();
    }
    
    public void Detener_Barra_Proceso()
    {
    	// Stays null until a sync has been started.
    	if (pbarProgreso!=null)
    	{
    		pbarProgreso.cancel();
    		pbarProgreso.dismiss();    	
    	}
    }
    
    // Al cerrarse la pantalla (p. ej. al girar) con una sincronizacion en curso se cierra su barra
    @Override
    protected void onDestroy()
    {
    	Detener_Barra_Proceso();
    	super.onDestroy();
    }
    
	public void Volver(View view) 
    {
		finish();
		onDestroy();
    }
	
	/*
     * M O D U L O   P A R A   M O S T R A R   M E N S A J E S   A L   U S U A R I O 
     */
    public void Mostrar_Mensaje(String str_Mensaje,final boolean Cerrar) 
    { 
        // Una pantalla ya cerrada no puede mostrar la ventana
        if (isDestroyed()) return;
        AlertDialog.Builder Ventana = new AlertDialog.Builder(this); 
        Ventana.setTitle("Mensaje");
        Ventana.setMessage(str_Mensaje);  
        Ventana.setPositiveButton("Aceptar",  new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int which)
            {
                if(dialog!=null) 
                {
                	dialog.cancel(); 
                	dialog.dismiss();
                }
                
                //Cierra la pantalla si esta en true
                if (Cerrar)
                {
            		finish();
            		onDestroy();            	
                }
            }
        }
        );
            
        Ventana.show();
    }
    
    /*C L A S E  A s y n c T a s k
     * * P R O C E D I M I E N T O   P A R A   S I N C R O N I Z A R   F A V O R I T O S
     */ 
     
         private class Favoritos_Sincronizar_Local extends AsyncTask<String, Void, String>
         {
             protected void onPreExecute()
             {
             	//Se ejecuta antes del doInBackground
             }
             
             /**
              * Runs off the UI thread. The payload travels as URL query parameters, encoded by the
              * one-argument URLEncoder.encode, which uses the platform default charset.
              */
             protected String doInBackground(String... param)              
             { 
            	 //linea leida y respuesta acumulada del servicio web php
            	 String line = "";
            	 String str_Resultado = "";
     	    	
            	 //CODIGO AL SERVICIO WEB PHP
		             try
		             {
		            	//Abre conexion al servicio web con los valores enviados por URL
		                URL url = new URL(Dominio + "apk/wsdl_set_sinc_favoritos.php?email=" + URLEncoder.encode(str_Email) + "&contenido=" + URLEncoder.encode(str_Contenido_favorito));
		                URLConnection Conexion = url.openConnection();
		                // The read timeout is 5000 ms (5 s); no connect timeout is set here.
		                Conexion.setReadTimeout(5000);
		     
		                BufferedReader in = new BufferedReader(new InputStreamReader(	Conexion.getInputStream()));
		                
					   	    // Lines are joined without separators, so a two-line answer "OK" and
					   	    // "1" becomes "OK1".
					   	    while ((line = in.readLine()) != null) 
					          str_Resultado += line;
					            
					   	    in.close();
					   	                		
					   	    //retorna el resultado a onPostExecute
					   		return str_Resultado;
	                }
	                catch(Exception e)
	                {
	                	try {
			             	e.printStackTrace();
		            	}
		            	catch(Exception f)
		            	{
		            		f.printStackTrace();
	            			Auxiliar = f.getMessage();
	            			return "ERROR";
		            	}
		            	//guarda el mensaje de error
	                	Auxiliar = e.getMessage();
	                	// "ERROR" is the failure marker that onPostExecute checks; the exception
	                	// text is kept in Auxiliar.
	                	return "ERROR";
	                } 
             }
         	
	        protected void onProgressUpdate(Void... progreso) 
	        {
	            //Actualiza Barra de progreso. 
	        }
             
             protected void onPostExecute(String result)
             {
             	//Se ejecuta despues del doInBackground
             	Detener_Barra_Proceso();
             	// Any other answer counts as success, including an empty one. A server reply of
             	// exactly "ERROR" is also treated as a failure.
             	if(result.compareTo("ERROR")==0)
             	{
             		//Si da Error
         			Mostrar_Mensaje("Error al Sincronizar Favoritos",false);
         		}
         		else
         		{
         			//Actualiza Favoritos Local
         			Favoritos_Actualizar_Sincronizacion_Local();
         			
         			Mostrar_Mensaje("Sinzronizado Finalizado",false);
         		}
             }
         }

    /*C L A S E  A s y n c T a s k
    * * P R O C E D I M I E N T O   P A R A   S I N C R O N I Z A R   A L A B A N Z A S
    */  
    private class Alabanzas_Sincronizar_Local extends AsyncTask<String, Void, String>
    {
        protected void onPreExecute()
        {
        	//Se ejecuta antes del doInBackground
        }
    	
        /**
         * Sends one song: the number Arr_numero[Int_numero] plus the fields loaded by
         * Alabanzas_Traer_Datos.
         */
        protected String doInBackground(String... param)              
        { 
       	 //linea leida y respuesta acumulada del servicio web php
       	 String line = "";
       	 String str_Resultado = "";
	    	
       	 //CODIGO AL SERVICIO WEB PHP
	             try
	             {
            			//Abre conexion al servicio web con los valores enviados por URL
	                   URL url1 = new URL(Dominio + "apk/wsdl_set_sinc_alabanzas.php?numero=" + Arr_numero[Int_numero] + 
	                    		"&email=" + URLEncoder.encode(str_Email) + 
	                    		"&tono=" + URLEncoder.encode(tono) + 
	                    		"&tiempo=" + URLEncoder.encode(tiempo) + 
	                    		"&categoria=" + URLEncoder.encode(categoria) + 
			                    "&titulo=" + URLEncoder.encode(titulo) + 
			                    "&texto=" + URLEncoder.encode(texto) + 
			                    "&estado=" + URLEncoder.encode(estado) + 
			                    "&estado_sinc=" + URLEncoder.encode(estado_sinc) + 
	                    		"&ult_cambio=" + URLEncoder.encode(ult_cambio));
	                    
	           		   URLConnection Conexion1 = url1.openConnection();
			                Conexion1.setReadTimeout(5000);
			     
			                BufferedReader in1 = new BufferedReader(new InputStreamReader(Conexion1.getInputStream()));
				                
				        	while ((line = in1.readLine()) != null) 
							  str_Resultado += line;
							   	    
						 in1.close();
						 return str_Resultado;	
	            	 }
               catch(Exception e)
               {
               	try {
		             	e.printStackTrace();
	            	}
	            	catch(Exception f)
	            	{
	            		f.printStackTrace();
            			Auxiliar = f.getMessage();
            			return "ERROR";
	            	}
	            	//guarda el mensaje de error
               	Auxiliar = e.getMessage();
               	return "ERROR";
               } 
        }
    	
	        protected void onProgressUpdate(Void... progreso) 
	        {
	            //Actualiza Barra de progreso. 
	        }
        
        protected void onPostExecute(String result)
        {
        	//Se ejecuta despues del doInBackground
        	Detener_Barra_Proceso();
        	if(result.compareTo("ERROR")==0)
        	{
        		//Si da Error
    			Mostrar_Mensaje("Error al Sincronizar Alabanzas",false);
    		}
    		else
    		{
    			//Actualiza Alabanzas Local
    			Alabanzas_Actualizar_Sincronizacion_Local();
    			
    			// With Arr_numero {"3","8"}, the first success moves the index to 1 and sends song
    			// 8. The second success moves it to 2, which equals the length, so the sync ends.
    			// On an error the chain stops at the current song.
    			Int_numero = Int_numero + 1;
    			if(Int_numero >= Arr_numero.length)
    			{
    				//Desactiva boton sincronizar
    	        	Button btn = (Button)findViewById(R.id.button2); 
    	    		btn.setEnabled(false);

    	    		Mostrar_Mensaje("Sinzronizado Finalizado",false);
    	    	}
    	    	else
    	    	{
    	    		//Sincroniza la siguiente alabanza
    	    		Alabanzas_Traer_Datos();
    	    		// A new task instance is needed each time, because an AsyncTask can be
    	    		// executed only once.
    	    		new Alabanzas_Sincronizar_Local().execute("");	
    	    	}
    		}
        }
    }
}
