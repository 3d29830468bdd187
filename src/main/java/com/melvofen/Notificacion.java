/*
 * Runs update checks and uploads from a started service, with one worker thread per start. When a
 * connection is reported, the thread compares the server's versions with the app and the local
 * library and, if either is newer, posts a notification that opens HM_Actualizar. With automatic
 * sync on, it then sends pending favourites and own hymns for a signed-in user, followed by
 * pending reports. Every request goes through Consultar, and local rows are marked as sent only
 * when its reply is not "ERROR". START_NOT_STICKY keeps the system from restarting the service
 * after its process is killed.
 */
package com.melvofen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Servicio en segundo plano: avisa cuando el servidor tiene una libreria de himnos o una aplicacion
 * nueva, y con la sincronizacion automatica activa envia lo pendiente (favoritos, mis alabanzas y
 * reportes). Cada inicio trabaja en un hilo y luego se detiene.
 */
public class Notificacion extends Service {
	static final String CANAL = "melvofen_actualizaciones";
	/**
	 * Fixed id, so a newer notice replaces one still showing.
	 */
	static final int ID_NOTIFICACION = 1;
	HM_Global Instancia = HM_Global.getInstance();
	String Dominio = "";
	String str_Ruta_Carpeta = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Dominio = Instancia.get_Dominio();
		str_Ruta_Carpeta = Instancia.get_Ruta_Carpeta(getApplicationContext()) + "/HIM_EVG/";
		new Thread(new Runnable() {
			public void run() {
				try {
					// Steps run in order; an exception in any of them skips the rest but still
					// reaches stopSelf.
					if (Instancia.get_VerificaConexion(getApplicationContext())) {
						Revisar_Versiones();
						if (Instancia.get_Sincronizacion_Automatica(getApplicationContext())) {
							// Favourites and hymns belong to the signed-in email, so they go only
							// when estado is logon; reports carry their own email and are sent
							// either way.
							if (Instancia.get_Estado_Login(getApplicationContext()).compareTo("logon") == 0) {
								Sincronizar_Favoritos();
								Sincronizar_Alabanzas();
							}
							Enviar_Reportes();
						}
					}
				} catch (Exception e) {
					Log.i("ERRORs", "" + e.getMessage());
				}
				// stopSelf(startId) stops the service only if no later start has arrived, so
				// overlapping runs do not cut each other short.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	// Devuelve la respuesta del servidor, o "ERROR"
	public String Consultar(String str_URL) {
		try {
			URLConnection Conexion = new URL(str_URL).openConnection();
			Conexion.setReadTimeout(5000);
			// Decoded as UTF-8 with lines concatenated; any failure, timeouts and HTTP errors
			// included, becomes "ERROR".
			BufferedReader in = new BufferedReader(new InputStreamReader(Conexion.getInputStream(), "UTF-8"));
			String line, str_Resultado = "";
			while ((line = in.readLine()) != null)
				str_Resultado += line;
			in.close();
			return str_Resultado;
		} catch (Exception e) {
			return "ERROR";
		}
	}

	public void Revisar_Versiones() {
		String Resultado = Consultar(Dominio + "apk/wsdl_consultar_versiones.php");
		// The reply holds two ';'-separated fields: the first is compared with the app version,
		// the second with global.ult_cambio. "ERROR" has no ';', so the length test alone also
		// rejects it.
		String[] Versiones = Resultado.split(";");
		if (Resultado.compareTo("ERROR") == 0 || Versiones.length < 2) return;

		// Stays "0" when global has no row, so any positive server value counts as newer. A null
		// ult_cambio makes parseDouble throw and ends the run through the catch in onStartCommand.
		String Version_DB_Local = "0";
		SQLiteDatabase tabla = SQLiteDatabase.openDatabase(str_Ruta_Carpeta + "himlocal.db", null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = tabla.rawQuery("select ult_cambio from global ", null);
		if (c.moveToFirst()) Version_DB_Local = c.getString(0);
		c.close();
		tabla.close();

		// Example: server "1500" against local "1200" gives Nueva_Base true; app "1.5" against
		// server "2" gives Nueva_APK true.
		boolean Nueva_Base = Double.parseDouble(Versiones[1]) > Double.parseDouble(Version_DB_Local);
		boolean Nueva_APK = Float.parseFloat(Instancia.get_versionAPK()) < Float.parseFloat(Versiones[0]);
		if (Nueva_Base || Nueva_APK) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				manager.createNotificationChannel(new NotificationChannel(CANAL, "Actualizaciones", NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(this, CANAL);
			} else {
				builder = new Notification.Builder(this);
			}
			Intent siguiente = new Intent(this, HM_Actualizar.class);
			siguiente.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// When both are newer, the text names the new hymns only.
			builder.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("Melvofen")
					.setContentText(Nueva_Base ? "Hay nuevas alabanzas para descargar" : "Hay una nueva versión de la aplicación")
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(this, 0, siguiente, PendingIntent.FLAG_IMMUTABLE));
			manager.notify(ID_NOTIFICACION, builder.build());
		}
	}

	// Igual que HM_Sincronizar: todos los favoritos pendientes en una peticion
	public void Sincronizar_Favoritos() {
		String str_Email = Instancia.get_Email(getApplicationContext());
		String str_Contenido = "";
		SQLiteDatabase db = SQLiteDatabase.openDatabase(str_Ruta_Carpeta + "himlocal.db", null, SQLiteDatabase.OPEN_READWRITE);
		// Each row becomes numero|categoria|titulo|estado followed by ';', all in one payload.
		Cursor c = db.rawQuery("select numero,categoria,titulo,estado from favoritos where estado <> 'Sincronizado' order by estado", null);
		while (c.moveToNext())
			str_Contenido += c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + ";";
		c.close();
		// && short-circuits, so nothing is sent when no row is pending. Any reply other than
		// "ERROR" counts as accepted: Eliminado rows are deleted and Ingresado rows become
		// Sincronizado.
		if (str_Contenido.compareTo("") != 0
				&& Consultar(Dominio + "apk/wsdl_set_sinc_favoritos.php?email=" + URLEncoder.encode(str_Email) + "&contenido=" + URLEncoder.encode(str_Contenido)).compareTo("ERROR") != 0) {
			db.execSQL("delete from favoritos where estado = 'Eliminado'");
			db.execSQL("update favoritos set estado = 'Sincronizado' where estado = 'Ingresado'");
		}
		db.close();
	}

	// Igual que HM_Sincronizar: una alabanza por peticion, mas las marcadas para compartir
	public void Sincronizar_Alabanzas() {
		String str_Email = Instancia.get_Email(getApplicationContext());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(str_Ruta_Carpeta + "himlocal.db", null, SQLiteDatabase.OPEN_READWRITE);
		Cursor c = db.rawQuery("select numero, tono, tiempo, categoria, titulo, texto, estado, estado_sinc, ult_cambio from alabanzas "
				+ "where email=? and (estado_sinc <> 'Sincronizado' or estado = 'enviar') order by estado", new String[]{str_Email});
		while (c.moveToNext()) {
			String numero = c.getString(0);
			// One request per row, so a failure leaves only that row pending. numero is sent
			// unencoded; the "" + prefix sends null columns as "null".
			String respuesta = Consultar(Dominio + "apk/wsdl_set_sinc_alabanzas.php?numero=" + numero
					+ "&email=" + URLEncoder.encode(str_Email)
					+ "&tono=" + URLEncoder.encode("" + c.getString(1))
					+ "&tiempo=" + URLEncoder.encode("" + c.getString(2))
					+ "&categoria=" + URLEncoder.encode("" + c.getString(3))
					+ "&titulo=" + URLEncoder.encode("" + c.getString(4))
					+ "&texto=" + URLEncoder.encode("" + c.getString(5))
					+ "&estado=" + URLEncoder.encode("" + c.getString(6))
					+ "&estado_sinc=" + URLEncoder.encode("" + c.getString(7))
					+ "&ult_cambio=" + URLEncoder.encode("" + c.getString(8)));
			if (respuesta.compareTo("ERROR") != 0) {
				// All three statements are limited to this numero, and each matches only its own
				// pending state, so a Sincronizado row marked enviar changes only estado.
				db.execSQL("delete from alabanzas where estado_sinc = 'Eliminado' and numero=?", new Object[]{numero});
				db.execSQL("update alabanzas set estado_sinc = 'Sincronizado' where estado_sinc = 'Ingresado' and numero=?", new Object[]{numero});
				db.execSQL("update alabanzas set estado = 'enviado' where estado = 'enviar' and numero=?", new Object[]{numero});
			}
		}
		c.close();
		db.close();
	}

	// Reportes guardados por HM_Reportar para un envio posterior
	public void Enviar_Reportes() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(str_Ruta_Carpeta + "himlocal.db", null, SQLiteDatabase.OPEN_READWRITE);
		Cursor c = db.rawQuery("select rowid, numero, email, opcion, observacion from reporte where estado = 'enviar'", null);
		while (c.moveToNext()) {
			String respuesta = Consultar(Dominio + "apk/wsdl_reporte.php?email=" + URLEncoder.encode("" + c.getString(2))
					+ "&numero=" + URLEncoder.encode("" + c.getString(1))
					+ "&opcion=" + URLEncoder.encode("" + c.getString(3))
					+ "&observacion=" + URLEncoder.encode("" + c.getString(4)));
			// Marked by rowid, so the exact row is updated even when other columns repeat; reports
			// are sent whether or not a user is signed in.
			if (respuesta.compareTo("ERROR") != 0)
				db.execSQL("update reporte set estado = 'enviado' where rowid=?", new Object[]{c.getLong(0)});
		}
		c.close();
		db.close();
	}
}
