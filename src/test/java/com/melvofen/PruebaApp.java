/*
 * Shared base for the Robolectric tests. Before each test it starts a local Python server on a
 * port the OS picks and points the app at it through the melvofen.dominio system property. It also
 * resets fields of the HM_Global singleton that would otherwise carry over between tests. The
 * static helpers read and press the latest AlertDialog, read and tap ListView rows by text, wait
 * for screens that background work starts, and read or change the SQLite files directly. Because
 * the app's background tasks run on real threads, any helper that must see their result drives the
 * main looper in a loop through esperar.
 */
package com.melvofen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Base of the tests: the service's stand-in (stubs/servidor.py) on a free port, and screen helpers. */
public abstract class PruebaApp {
	/**
	 * The server process, killed after each test.
	 */
	Process servidor;
	/**
	 * Path of the server's store file, in a new temporary directory for each test so no server
	 * state leaks between tests.
	 */
	String almacen;
	Context contexto;

	@Before
	public void iniciarServidor() throws Exception {
		contexto = RuntimeEnvironment.getApplication();
		almacen = Files.createTempDirectory("servidor").resolve("almacen.db").toString();
		servidor = new ProcessBuilder("python3", "stubs/servidor.py", "--port", "0", "--store", almacen).redirectErrorStream(true).start();
		// Port 0 lets the OS choose a free port; readLine blocks until the server prints its first
		// line, which is taken as the port.
		String puerto = new BufferedReader(new InputStreamReader(servidor.getInputStream())).readLine();
		System.setProperty("melvofen.dominio", "http://127.0.0.1:" + puerto + "/");
		// HM_Global is one instance for the whole JVM, so these values are reset before every
		// test; "90" is the app version the gate compares with the stored version.
		HM_Global global = HM_Global.getInstance();
		global.set_Estado_Alabanza("");
		global.set_Acorde_Letra("");
		global.set_VersionAPK("90");
	}

	@After
	public void detenerServidor() {
		servidor.destroy();
	}

	/** Idles the main looper until the condition holds (AsyncTasks finish on real threads). */
	static void esperar(BooleanSupplier condicion) {
		// Gives the condition 20 seconds: each pass runs pending main-looper work, checks the
		// condition, fails with "tiempo agotado" once the deadline passes, and otherwise sleeps 20
		// ms so background threads can progress.
		long fin = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.getAsBoolean()) return;
			assertTrue("tiempo agotado", System.currentTimeMillis() < fin);
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	void sinConexion() {
		// Only the shadow state changes: each network that getAllNetworkInfo reports is marked
		// disconnected for the rest of the test.
		for (NetworkInfo red : ((ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(red).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
	}

	static String carpeta() {
		return HM_Global.getInstance().get_Ruta_Carpeta(RuntimeEnvironment.getApplication()) + "/HIM_EVG/";
	}

	/** First run as a user does it: MainActivity, Aceptar on the welcome, library download, the menu. */
	static MainActivity instalar() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The positive button accepts the welcome; the wait ends when the menu list has an
		// adapter, which happens only after the library download has finished.
		pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);
		esperar(() -> main.listview1 != null && main.listview1.getAdapter() != null);
		return main;
	}

	static AlertDialog dialogo() {
		// Returns the latest dialog raised anywhere in the test, not one tied to an activity, so
		// callers must read it right after the step that raised it.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String mensaje() {
		// Concatenating with "" turns the CharSequence into a String, and a missing message into
		// "null".
		return "" + shadowOf(dialogo()).getMessage();
	}

	static void pulsar(AlertDialog dialogo, int boton) {
		dialogo.getButton(boton).performClick();
		// Idling runs the work the click handler posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the item of a list dialog (AlertDialog.Builder.setItems) that has this text. */
	static void elegir(String opcion) {
		AlertDialog d = dialogo();
		ListView lista = d.getListView();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			// Items are compared by their string form.
			if (opcion.equals("" + lista.getAdapter().getItem(i))) {
				shadowOf(d).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("sin opcion " + opcion);
	}

	static View fila(ListView lista, int i) {
		// Builds a new row view from the adapter instead of reading on-screen children, so it
		// works without a layout pass.
		return lista.getAdapter().getView(i, null, lista);
	}

	static List<String> filas(ListView lista) {
		List<String> textos = new ArrayList<>();
		if (lista.getAdapter() == null) return textos;
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			View v = fila(lista, i);
			// Rows are either a plain TextView or a layout that holds android.R.id.text1, as the
			// two-line rows do.
			TextView t = v instanceof TextView ? (TextView) v : v.findViewById(android.R.id.text1);
			textos.add("" + t.getText());
		}
		return textos;
	}

	/** Taps the row whose text starts with this title, as a finger does. */
	static void tocar(ListView lista, String titulo) {
		List<String> textos = filas(lista);
		for (int i = 0; i < textos.size(); i++) {
			// The first row whose text starts with the title wins, so among rows with the same
			// title the earlier one is tapped; the row id passed is its position.
			if (textos.get(i).startsWith(titulo)) {
				lista.performItemClick(fila(lista, i), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("sin fila " + titulo + " en " + textos);
	}

	/** The screen the activity opens (waiting for background work), started as Android starts it. */
	static <T extends Activity> T abrir(Activity desde, Class<T> clase) {
		// The one-element array lets the lambda store the matching intent.
		Intent[] siguiente = new Intent[1];
		esperar(() -> {
			Intent i = shadowOf(desde).getNextStartedActivity();
			// Intents for other classes are removed from the queue and dropped while waiting, so a
			// screen that starts something else first still matches, but that intent is lost.
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(clase.getName())) siguiente[0] = i;
			return siguiente[0] != null;
		});
		// The activity is built with the exact intent that was started, so its extras reach the
		// new screen.
		return Robolectric.buildActivity(clase, siguiente[0]).setup().get();
	}

	static String consulta(String base, String sql, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(base, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, args);
		// Returns only the first column of the first row, as a String, or null when there are no
		// rows.
		String r = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return r;
	}

	static void ejecutar(String base, String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(base, null, SQLiteDatabase.OPEN_READWRITE);
		// Each ? in the SQL is bound to the next argument.
		db.execSQL(sql, args);
		db.close();
	}

	static String local(String sql, String... args) {
		return consulta(carpeta() + "himlocal.db", sql, args);
	}

	static HM_Ver ver(String numero, String tabla) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HM_Ver.class).putExtra("NHIMNO", numero).putExtra("TABLA", tabla).putExtra("FILTRO", "");
		return Robolectric.buildActivity(HM_Ver.class, i).setup().get();
	}

	static String pagina(HM_Ver ver) {
		return shadowOf((WebView) ver.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
	}

	static void entrarComo(String email) {
		// Marks a session as open without the server by changing only estado and email.
		ejecutar(carpeta() + "himlocal.db", "update global set estado='logon', email=?", email);
	}

	/** Holds the AsyncTasks started from now on until the test runs them, so a screen can be recreated meanwhile. */
	static List<Runnable> retenerTareas() {
		List<Runnable> tareas = new ArrayList<>();
		// Tasks started from now on are added to the list instead of running, and stay there until
		// the caller runs them.
		ShadowPausedAsyncTask.overrideExecutor(tareas::add);
		return tareas;
	}

	static boolean existe(String archivo) {
		// The name is relative to carpeta(), the folder that holds the local files.
		return new File(carpeta() + archivo).exists();
	}
}
