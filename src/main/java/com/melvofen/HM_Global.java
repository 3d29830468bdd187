package com.melvofen;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HM_Global {
	private static HM_Global instance;
	String versionAPK = "90";
	String Acorde_Letra="";
	String Estado_Alabanza="";
	String Dominio = "https://songbook.example/";
	String str_Ruta_Carpeta = "";

	// Devuelve la instancia unica
	public static synchronized HM_Global getInstance(){
	  if(instance==null){
	    instance=new HM_Global();
	  }
	  return instance;
	}
	
	// Guarda en la variable versionAPK el valor de la versión actual
	public void set_VersionAPK(String str_Cadena) {
	  this.versionAPK = str_Cadena;
	}
	
	// Funcion Publica para devolver el valor de la variable global versionAPK
    public String get_versionAPK() {
      return versionAPK;
    }
    
	// Guarda en la variable Acorde_Letra si es una letra o un acorde
	public void set_Acorde_Letra(String str_Cadena) {
	  this.Acorde_Letra = str_Cadena;
	}
	
	// Funcion Publica para devolver vel valor de la variable global Acorde_Letra
    public String get_Acorde_Letra() {
      return Acorde_Letra;
    }
    
	// Guarda en la variable Estado_Alabanza si la alabanza es nueva o modificacion
	public void set_Estado_Alabanza(String str_Cadena) {
	  this.Estado_Alabanza = str_Cadena;
	}
	
	// Funcion Publica para devolver vel valor de la variable global Estado_Alabanza
    public String get_Estado_Alabanza() {
      return Estado_Alabanza;
    }
    
	// Funcion Publica para devolver el Dominio, siempre por https
    public String get_Dominio() {
      // La propiedad melvofen.dominio apunta la aplicacion a otro servidor (pruebas)
      return System.getProperty("melvofen.dominio", Dominio);
    }
    
	// Funcion Publica para devolver vel valor de la variable global str_Ruta_Carpeta 
    public String get_Ruta_Carpeta(Context objContext) {
      str_Ruta_Carpeta = "" + objContext.getExternalFilesDir(null);
      return str_Ruta_Carpeta;
    }  
	
	// Retorna TRUE si existe conexion a Internet
	public boolean get_VerificaConexion(Context objContext) {
	  boolean bConectado = false;
	  ConnectivityManager objetoConManager = (ConnectivityManager) objContext.getSystemService(Context.CONNECTIVITY_SERVICE);
  	  if (objetoConManager != null) {
        // Recorre los proveedores de conexion
        NetworkInfo[] vInfo = objetoConManager.getAllNetworkInfo();
        if (vInfo != null) {
          for (int x=0; x<vInfo.length; x++) {
	        if (vInfo[x].getState() == NetworkInfo.State.CONNECTED) {
	          bConectado=true;
	          break;
	        }
          }
        }
      }
      return(bConectado);
    }
	
	public String get_Estado_Login(Context objContext) {
	  String str_valor = "";
	  SQLiteDatabase myBD = null;
	  Cursor c = null;
		
      // Obtiene valor de estado
	  String str_Ruta = this.get_Ruta_Carpeta(objContext) + "/HIM_EVG/";
      myBD = SQLiteDatabase.openDatabase(str_Ruta+"himlocal.db",null,SQLiteDatabase.OPEN_READONLY);
      c = myBD.rawQuery("SELECT estado FROM global ", null);
      if(c.moveToNext()){
        str_valor = c.getString(0);
      }
      c.close();
      myBD.close();
			
	  return(str_valor);
	}
	
	public String get_Email(Context objContext) {
	  String str_valor = "";
	  SQLiteDatabase myBD = null;
	  Cursor c = null;
		
      // Obtiene valor de email
	  String str_Ruta = this.get_Ruta_Carpeta(objContext) + "/HIM_EVG/";
      myBD = SQLiteDatabase.openDatabase(str_Ruta+"himlocal.db",null,SQLiteDatabase.OPEN_READONLY);
      c = myBD.rawQuery("SELECT email FROM global ", null);
      if(c.moveToNext()){
        str_valor = c.getString(0);
      }
      c.close();
      myBD.close();
			
	  return(str_valor);
	}
	
	public String get_UniKey(Context objContext) {
	  String str_valor = "";
	  SQLiteDatabase myBD = null;
	  Cursor c = null;
		
      // Obtiene valor de imei
	  String str_Ruta = this.get_Ruta_Carpeta(objContext) + "/HIM_EVG/";
      myBD = SQLiteDatabase.openDatabase(str_Ruta+"himlocal.db",null,SQLiteDatabase.OPEN_READONLY);
      c = myBD.rawQuery("SELECT imei FROM global ", null);
      if(c.moveToNext()){
        str_valor = c.getString(0);
      }
      c.close();
      myBD.close();
			
	  return(str_valor);
	}
	
	public boolean get_Sincronizacion_Automatica(Context objContext) {
	  boolean boo_resultado=false;
	  String str_valor = "";
	  SQLiteDatabase myBD = null;
	  Cursor c = null;
		
      // Obtiene valor de sincronizacion automatica
	  String str_Ruta = this.get_Ruta_Carpeta(objContext) + "/HIM_EVG/";
      myBD = SQLiteDatabase.openDatabase(str_Ruta+"himlocal.db",null,SQLiteDatabase.OPEN_READONLY);
      c = myBD.rawQuery("SELECT sinc_automatico FROM global ", null);
      if(c.moveToNext()){
        str_valor = c.getString(0);
      }
      c.close();
      myBD.close();
	  if (str_valor.compareTo("true") == 0) {
	    boo_resultado=true;
	  }			
	  return(boo_resultado);
	}
	
	public void set_Sincronizacion_Automatica(Context objContext,String str_valor) {
	  SQLiteDatabase myBD = null;
	  String str_Ruta = this.get_Ruta_Carpeta(objContext) + "/HIM_EVG/";
      myBD = SQLiteDatabase.openDatabase(str_Ruta+"himlocal.db",null,SQLiteDatabase.OPEN_READWRITE);
        
      // Actualiza sincronizacion automatica
      myBD.execSQL("update global set sinc_automatico=?", new Object[]{str_valor});
        
      myBD.close();
	}	
}
