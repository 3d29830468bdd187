/*
 * Drives the app's network features end to end under Robolectric: audio playback and seeking,
 * problem reports, the internet hymn list with paging, rating and saving, and hymn and application
 * updates. Each test starts from instalar() and then works the screens as a user would, checking
 * both the UI and the databases. Server-side effects are read from almacen and local effects
 * through local(). Failure paths are produced by destroying servidor, calling sinConexion() or
 * pointing melvofen.dominio at another HTTP server.
 */
package com.melvofen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 10, 12, 13 and 21 against the stand-in: listen, report, shared hymns, updates. */
@RunWith(RobolectricTestRunner.class)
public class ServicioTest extends PruebaApp {

	@Test
	public void escucharPausarSeguirYBuscarPosicion() {
		instalar();
		String url = System.getProperty("melvofen.dominio") + "audio/2.wav";
		// Robolectric's MediaInfo takes a 60000 ms duration and a 1000 ms preparation delay, so
		// the player stays in PREPARING until the main looper is advanced by a full second.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 1000));
		HM_Ver ver = ver("2", "melvofen.db");
		assertEquals(View.VISIBLE, ver.findViewById(R.id.LL_Play).getVisibility());
		// Each Play call toggles playback, so the three calls below go play, pause, play.
		ver.Play(null);
		// the screen goes on while the audio from the network prepares
		esperar(() -> shadowOf(ver.mediaPlayer).getState() == ShadowMediaPlayer.State.PREPARING);
		// Idling exactly the 1000 ms preparation delay completes preparation, and playback then
		// starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(ver.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(url), shadowOf(ver.mediaPlayer).getDataSource());
		ver.Play(null);
		assertEquals("Pause", ver.Estado_Reproduccion);
		assertFalse(ver.mediaPlayer.isPlaying());
		ver.Play(null);
		assertTrue(ver.mediaPlayer.isPlaying());
		SeekBar barra = ver.findViewById(R.id.seekBar1);
		barra.setProgress(30000);
		// Setting the progress alone does not seek; the seek happens only when the listener's
		// onStopTrackingTouch runs, which is called directly here.
		shadowOf(barra).getOnSeekBarChangeListener().onStopTrackingTouch(barra);
		esperar(() -> true);
		// The 200 ms tolerance allows for playback moving past 30000 between the seek and the
		// read.
		assertEquals(30000, ver.mediaPlayer.getCurrentPosition(), 200);
	}

	@Test
	public void sinAudioAvisa_sinConexionTambien() {
		instalar();
		HM_Ver ver = ver("3", "melvofen.db");
		ver.Play(null);
		// Hymn 3 has no audio file, so a dialog is expected rather than playback.
		esperar(() -> dialogo() != null && mensaje().startsWith("No se encuentra audio de la alabanza"));
		ver("302", "melvofen.db").Play(null);
		// No wait is used here, so the message for hymn 302 must already be set when Play returns.
		assertTrue(mensaje().startsWith("No se encuentra audio"));
		sinConexion();
		ver("1", "melvofen.db").Play(null);
		assertEquals("Para reproducir debe tener una conexión activa", mensaje());
	}

	/**
	 * Opens the report screen for a hymn through its menu, using the same path a user takes.
	 */
	static HM_Reportar reportar(HM_Ver ver) {
		ver.Menu(null);
		elegir("Reportar");
		return abrir(ver, HM_Reportar.class);
	}

	@Test
	public void reportarEnviaAlServicio_oLoGuardaSiFalla() {
		instalar();
		HM_Reportar r = reportar(ver("5", "melvofen.db"));
		// Sending with no radio button selected is refused with a toast, and nothing is recorded.
		r.Enviar(null);
		assertEquals("Debe seleccionar una opción", ShadowToast.getTextOfLatestToast());
		((RadioButton) r.findViewById(R.id.radioButton1)).setChecked(true);
		((EditText) r.findViewById(R.id.edt_texto2)).setText("falta una estrofa");
		r.Enviar(null);
		esperar(r::isFinishing);
		assertEquals("Error en la letra", consulta(almacen, "select opcion from reportes where numero='5' and observacion='falta una estrofa'"));
		// A report that reaches the service leaves no row in the local reporte table.
		assertNull(local("select opcion from reporte"));

		// With the service gone the send fails, so the report is kept locally with estado 'enviar'
		// for a later send.
		servidor.destroy();
		r = reportar(ver("4", "melvofen.db"));
		((RadioButton) r.findViewById(R.id.radioButton5)).setChecked(true);
		r.Enviar(null);
		esperar(r::isFinishing);
		assertEquals("enviar", local("select estado from reporte where numero=4 and opcion='Otro'"));

		sinConexion();
		r = reportar(ver("1", "melvofen.db"));
		((EditText) r.findViewById(R.id.edt_texto2)).setText("sin red");
		r.Enviar(null);
		// Without a connection the screen finishes at once, with no wait, and the report goes
		// straight to local storage.
		assertTrue(r.isFinishing());
		assertEquals("enviar", local("select estado from reporte where numero=1"));
	}

	@Test
	public void pantallaRecreadaDuranteElEnvioDelReporteCierraSuBarra() {
		instalar();
		Intent i = new Intent(contexto, HM_Reportar.class).putExtra("var_numero", "5").putExtra("var_titulo", "Canto de gratitud").putExtra("var_categoria", "melvofen");
		ActivityController<HM_Reportar> c = Robolectric.buildActivity(HM_Reportar.class, i).setup();
		HM_Reportar viejo = c.get();
		((RadioButton) viejo.findViewById(R.id.radioButton1)).setChecked(true);
		// Holding back the background tasks keeps the send pending while the activity is
		// recreated.
		List<Runnable> tareas = retenerTareas();
		viejo.Enviar(null);
		c.recreate();
		// The recreated activity must not leave the old instance's progress dialog showing.
		assertFalse(viejo.pbarProgreso.isShowing());
		// Running the held tasks afterwards completes the send on the old instance, which must
		// still finish and deliver the report.
		tareas.forEach(Runnable::run);
		esperar(viejo::isFinishing);
		assertEquals("Error en la letra", consulta(almacen, "select opcion from reportes where numero='5'"));
	}

	/**
	 * Returns the resource id that the row's star bitmap was created from, or 0 when the ImageView
	 * has no bitmap, so rows without a star compare as 0.
	 */
	static int estrella(ListView lista, int i) {
		android.graphics.drawable.Drawable d = ((ImageView) fila(lista, i).findViewById(R.id.ImageView02)).getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null ? shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromResId() : 0;
	}

	@Test
	public void alabanzasDeInternetPaginasEstrellasYFiltro() throws Exception {
		MainActivity main = instalar();
		tocar(main.listview1, "Buscar en Internet");
		HM_Resultado_Busqueda r = abrir(main, HM_Resultado_Busqueda.class);
		ListView lista = r.findViewById(R.id.listView1);
		esperar(() -> lista.getAdapter() != null);
		assertEquals(10, lista.getAdapter().getCount());
		assertEquals("Subido: 2026-03-01\nPor: Luis Soto", ((TextView) fila(lista, 0).findViewById(android.R.id.text2)).getText().toString());
		// The first page holds 10 rows: two without a star, then two rows each of estrella,
		// estrella2, estrella3 and estrella4.
		assertEquals(Arrays.asList(0, 0, R.drawable.estrella, R.drawable.estrella, R.drawable.estrella2, R.drawable.estrella2,
				R.drawable.estrella3, R.drawable.estrella3, R.drawable.estrella4, R.drawable.estrella4),
				Arrays.asList(estrella(lista, 0), estrella(lista, 1), estrella(lista, 2), estrella(lista, 3), estrella(lista, 4),
						estrella(lista, 5), estrella(lista, 6), estrella(lista, 7), estrella(lista, 8), estrella(lista, 9)));

		// AbsListView has no public getter for its scroll listener, so the private field is read
		// through reflection to call it directly.
		Field oyente = AbsListView.class.getDeclaredField("mOnScrollListener");
		oyente.setAccessible(true);
		((AbsListView.OnScrollListener) oyente.get(lista)).onScroll(lista, 1, 9, 10);
		esperar(() -> lista.getAdapter().getCount() == 14);
		assertEquals("Canción del viajero", filas(lista).get(13));

		((EditText) r.findViewById(R.id.edt_titulo)).setText("luz");
		r.Buscar(null);
		// The title filter "luz" narrows the list to one match.
		esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
		assertEquals("Luz en la tormenta", filas(lista).get(0));
		tocar(lista, "Luz en la tormenta");
		Intent i = shadowOf(r).getNextStartedActivity();
		// Tapping an internet result opens the viewer with the hymn number and the table name
		// "internet".
		assertEquals("13", i.getStringExtra("NHIMNO"));
		assertEquals("internet", i.getStringExtra("TABLA"));
	}

	@Test
	public void abrirCalificarYGuardarUnaAlabanzaDeInternet() {
		instalar();
		HM_Ver ver = ver("3", "internet");
		esperar(() -> "Río de vida".equals(ver.var_titulo));
		// The fetched lyrics are rendered with the chord SOL marked in #FF0000.
		assertTrue(pagina(ver).contains("#FF0000'>SOL"));
		ver.Menu(null);
		elegir("Calificar");
		// Rating needs an account; answering yes sends the user to HM_Login.
		assertEquals("Para esta opción debe ingresar una cuenta, desea ingresar ? ", mensaje());
		pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(HM_Login.class.getName(), shadowOf(ver).getNextStartedActivity().getComponent().getClassName());

		entrarComo("ana@ejemplo.org");
		ver.Menu(null);
		elegir("Calificar");
		pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);
		esperar(() -> " Gracias por su calificación ".equals(ShadowToast.getTextOfLatestToast()));
		// After logging in, the rating is stored on the server, where the row for hymn 3 then
		// reads 15.
		assertEquals("15", consulta(almacen, "select calificacion from compartidas where numero=3"));

		ver.Menu(null);
		elegir("Guardar en Mis Alabanzas");
		// Saving copies the hymn into the local alabanzas table under the logged-in email, with
		// the text kept in its stored markup.
		assertEquals("<8>Río de <1>vida|{<3>corre en <8>mí}", local("select texto from alabanzas where titulo='Río de vida' and email='ana@ejemplo.org'"));

		ver.Menu(null);
		elegir("Transponer");
		abrir(ver, HM_Acordes.class);
	}

	/**
	 * Waits until the screen has shown its version line, which means the version check has
	 * answered.
	 */
	static HM_Actualizar actualizar() {
		HM_Actualizar a = Robolectric.buildActivity(HM_Actualizar.class).setup().get();
		esperar(() -> ((TextView) a.findViewById(R.id.txt_versiones)).getText().length() > 0);
		return a;
	}

	/**
	 * Returns the i-th button that the update screen places in LL_Dynamic; index 0 is the main
	 * action and index 1 the other button.
	 */
	static View boton(HM_Actualizar a, int i) {
		return ((LinearLayout) a.findViewById(R.id.LL_Dynamic)).getChildAt(i);
	}

	@Test
	public void actualizarHimnosCambiados() {
		instalar();
		// The local library dates from 20260205000000 while the server changes below are dated
		// 20260301000000, which is later, so a hymn update is offered.
		ejecutar(carpeta() + "himlocal.db", "update global set ult_cambio='20260205000000'");
		ejecutar(almacen, "update alabanzas set titulo='Alaba al Creador del mar', ult_cambio='20260301000000' where numero=1");
		ejecutar(almacen, "insert into alabanzas values (6,'DO',4,'melvofen','Himno nuevo','Una línea|{coro}','20260301000000')");
		HM_Actualizar a = actualizar();
		assertEquals("Version Actual: Aplicación[90] Himnos[20260205000000]", ((TextView) a.findViewById(R.id.txt_versiones)).getText().toString());
		assertEquals("Hay una nueva actualización de himnos para descargar.", ((TextView) a.findViewById(R.id.txt_resultado)).getText().toString());
		boton(a, 0).performClick();
		esperar(() -> dialogo() != null && "Libreria de Himnos Actualizada".equals(mensaje()));
		String lib = carpeta() + "melvofen.db";
		assertEquals("Alaba al Creador del mar", consulta(lib, "select titulo from alabanzas where numero=1"));
		assertEquals("Himno nuevo", consulta(lib, "select titulo from alabanzas where numero=6"));
		// A count of 1 shows that the changed hymn 1 replaced its old row instead of being added
		// as a second row.
		assertEquals("1", consulta(lib, "select count(*) from alabanzas where numero=1"));
		// The local change date moves up to the newest server change once the update is applied.
		assertEquals("20260301000000", local("select ult_cambio from global"));

		assertEquals("Ya tiene la última actualización instalada.", ((TextView) a.findViewById(R.id.txt_resultado)).getText().toString());
		// With nothing left to install, the first button opens HM_Versiones and the second closes
		// the screen.
		boton(a, 0).performClick();
		abrir(a, HM_Versiones.class);
		boton(a, 1).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void masDeCienCambiosBorranLaLibreria() {
		instalar();
		ejecutar(carpeta() + "himlocal.db", "update global set ult_cambio='20260205000000'");
		// Inserts numbers 1000 to 1100 inclusive, which is 101 changes, one above the hundred at
		// which the whole library is removed instead of patched.
		for (int n = 1000; n < 1101; n++)
			ejecutar(almacen, "insert into alabanzas values (?,'DO',4,'coro',?,'texto','20260301000000')", n, "Coro " + n);
		HM_Actualizar a = actualizar();
		boton(a, 0).performClick();
		esperar(() -> dialogo() != null && "Debe cerrar la aplicación para terminar de actualizar".equals(mensaje()));
		assertFalse(existe("melvofen.db"));
	}

	@Test
	public void actualizarLaAplicacion() throws Exception {
		instalar();
		HM_Global.getInstance().set_VersionAPK("80");
		HM_Actualizar a = actualizar();
		assertEquals("Hay una nueva actualización de aplicación para descargar.", ((TextView) a.findViewById(R.id.txt_resultado)).getText().toString());
		boton(a, 0).performClick();
		esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent instalar = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, instalar.getAction());
		assertEquals("content", instalar.getData().getScheme());
		assertEquals("com.melvofen.provider", instalar.getData().getAuthority());
		// The APK is downloaded as Melvofen.apk and handed to the installer through a content URI
		// from the app's provider.
		assertTrue(existe("Melvofen.apk"));
	}

	/**
	 * Waits for a failure message in a dialog other than the given one, so a dialog still on
	 * screen from an earlier failure is not taken as the new one.
	 */
	static void esperarAviso(AlertDialog anterior) {
		esperar(() -> dialogo() != anterior && mensaje().startsWith("No se pudo completar la actualización"));
	}

	@Test
	public void actualizacionFallidaAvisaSinDarlaPorHecha() throws Exception {
		instalar();
		ejecutar(carpeta() + "himlocal.db", "update global set ult_cambio='20260205000000'");
		ejecutar(almacen, "update alabanzas set ult_cambio='20260301000000' where numero=1");
		HM_Global.getInstance().set_VersionAPK("80");
		HM_Actualizar a = actualizar();
		// Dropping the table makes applying the hymn update fail.
		ejecutar(carpeta() + "melvofen.db", "drop table alabanzas");
		boton(a, 0).performClick();
		esperarAviso(null);
		assertFalse(a.pbarProgreso.isShowing());
		// After a failed update the local change date stays at its old value.
		assertEquals("20260205000000", local("select ult_cambio from global"));

		servidor.destroy();
		boton(a, 0).performClick();
		esperarAviso(dialogo());
		assertFalse(a.pbarProgreso.isShowing());
		boton(a, 1).performClick();
		esperarAviso(dialogo());
		// A failed application update starts no installer.
		assertNull(shadowOf(a).getNextStartedActivity());

		// Port 0 lets the system choose a free port; this server answers 200 with plain text that
		// is not a valid reply.
		HttpServer otro = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		otro.createContext("/", t -> { byte[] b = "en mantenimiento".getBytes(); t.sendResponseHeaders(200, b.length); t.getResponseBody().write(b); t.close(); });
		otro.start();
		System.setProperty("melvofen.dominio", "http://127.0.0.1:" + otro.getAddress().getPort() + "/");
		Robolectric.buildActivity(HM_Actualizar.class).setup();
		// A new update screen sends its version check to this server and rejects the reply with
		// ERR3.
		esperar(() -> "ERR3 Respuesta no válida del servidor".equals(ShadowToast.getTextOfLatestToast()));
		otro.stop(0);
	}

	@Test
	public void sinServidorOSinConexionAvisa() {
		MainActivity main = instalar();
		servidor.destroy();
		tocar(main.listview1, "Buscar en Internet");
		abrir(main, HM_Resultado_Busqueda.class);
		// With no server, the internet list shows a connection problem instead of results.
		esperar(() -> "Problema de conexión al Cargar Lista".equals(mensaje()));
		sinConexion();
		tocar(main.listview1, "Actualizar");
		// Without a connection, Actualizar does not open the update screen and shows a message
		// instead.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("No hay conexión a internet", mensaje());
	}
}
