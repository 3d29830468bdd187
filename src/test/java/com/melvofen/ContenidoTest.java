/*
 * Robolectric tests that drive favourites, own hymns, manual synchronization and the Notificacion
 * service through their screens and methods, then check the results with queries through local and
 * almacen. Most tests begin with instalar. pendientes seeds one pending row of each kind, and
 * servicio runs the service to its end, so several tests reuse the same data and steps.
 */
package com.melvofen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 11, 18, 19 and 20: favourites, own hymns, sync by hand and the background service. */
@RunWith(RobolectricTestRunner.class)
public class ContenidoTest extends PruebaApp {

	/**
	 * The filter is the first of eight ';'-separated fields, with the other seven left empty.
	 */
	static HM_Resultado_Busqueda lista(String filtro) {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HM_Resultado_Busqueda.class).putExtra("FILTROS", filtro + ";;;;;;;");
		return Robolectric.buildActivity(HM_Resultado_Busqueda.class, i).setup().get();
	}

	@Test
	public void favoritosAgregarQuitarListarYAbrir() {
		instalar();
		HM_Ver ver = ver("3", "melvofen.db");
		// Without a login, adding only asks to sign in and writes no favourite.
		ver.Menu(null);
		elegir("Agregar a Favoritos");
		assertEquals("Para esta opción debe ingresar una cuenta, desea ingresar ? ", mensaje());
		assertNull(local("select numero from favoritos"));

		entrarComo("ana@ejemplo.org");
		ver.Menu(null);
		elegir("Agregar a Favoritos");
		assertEquals("Ingresado", local("select estado from favoritos where numero=3 and titulo='3 Ven hoy a Cristo'"));
		// Calls Agregar_Favorito directly, skipping the menu, for a second favourite.
		ver("202", "melvofen.db").Agregar_Favorito();

		HM_Resultado_Busqueda r = lista("|FAVORITOS|");
		ListView filas = r.findViewById(R.id.listView1);
		assertEquals(Arrays.asList(" Cantaré de su amor ", "3 Ven hoy a Cristo"), filas(filas));
		((EditText) r.findViewById(R.id.edt_titulo)).setText("cristo");
		// Typing in edt_titulo and calling Buscar narrows the list to titles matching "cristo".
		r.Buscar(null);
		assertEquals(Arrays.asList("3 Ven hoy a Cristo"), filas(filas));
		tocar(filas, "3 Ven");
		HM_Ver abierto = abrir(r, HM_Ver.class);
		assertTrue(pagina(abierto).contains("Ven hoy, no esperes más"));

		abierto.Menu(null);
		elegir("Quitar de Favoritos");
		// Removal is confirmed by dialog and keeps the row with estado Eliminado, which the list
		// no longer shows and a later sync deletes.
		pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Eliminado", local("select estado from favoritos where numero=3"));
		assertEquals(Arrays.asList(" Cantaré de su amor "), filas((ListView) lista("|FAVORITOS|").findViewById(R.id.listView1)));
	}

	/**
	 * Each call gets a fresh HM_Agregar from the same intent; the caller checks the message it
	 * leaves.
	 */
	static HM_Agregar agregar(Intent i, String titulo, String texto) {
		HM_Agregar a = Robolectric.buildActivity(HM_Agregar.class, i).setup().get();
		((EditText) a.findViewById(R.id.edt_titulo)).setText(titulo);
		((EditText) a.findViewById(R.id.edt_texto)).setText(texto);
		a.Guardar(null);
		return a;
	}

	@Test
	public void misAlabanzasAgregarModificarEnviarYEliminar() {
		instalar();
		entrarComo("ana@ejemplo.org");
		ActivityController<HM_Resultado_Busqueda> mis = Robolectric.buildActivity(HM_Resultado_Busqueda.class,
				new Intent(contexto, HM_Resultado_Busqueda.class).putExtra("FILTROS", "|MISALABANZAS|;;;;;;;")).setup();
		assertEquals("No se encontraron himnos ", mensaje());
		((LinearLayout) mis.get().findViewById(R.id.LL_Dynamic2)).findViewById(2).performClick();
		// Id 2 is a button added at runtime in LL_Dynamic2; its started intent leads to
		// HM_Agregar.
		Intent nueva = shadowOf(mis.get()).getNextStartedActivity();
		assertEquals(HM_Agregar.class.getName(), nueva.getComponent().getClassName());

		agregar(nueva, "", "algo");
		assertEquals("Debe ingresar el titulo", mensaje());
		agregar(nueva, "Mi himno", "");
		assertEquals("Debe ingresar el texto de la alabanza", mensaje());
		HM_Agregar a = agregar(nueva, "Mi himno", "Primera línea\n{Coro mío}");
		assertEquals("Guardado en librería de himnos con éxito", mensaje());
		// The save is followed by a background upload, so the test waits for estado_sinc to turn
		// Sincronizado before checking the server copy.
		esperar(() -> "Sincronizado".equals(local("select estado_sinc from alabanzas where titulo='Mi himno'")));
		// On the server the newline is stored as '|', with categoria carpeta and tono DO.
		assertEquals("Primera línea|{Coro mío}", consulta(almacen, "select texto from mis_alabanzas where email='ana@ejemplo.org' and titulo='Mi himno' and categoria='carpeta' and tono='DO'"));
		pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());

		// Pausing and resuming the list screen makes it show the new hymn.
		mis.pause().resume();
		ListView filas = mis.get().findViewById(R.id.listView1);
		assertEquals(Arrays.asList("Mi himno"), filas(filas));
		tocar(filas, "Mi himno");
		HM_Ver ver = abrir(mis.get(), HM_Ver.class);
		// Own hymns open from himlocal.db rather than melvofen.db.
		assertEquals("himlocal.db", ver.var_tabla);
		assertNotNull(ver.findViewById(888));

		ver.Menu(null);
		elegir("Modificar");
		HM_Agregar editar = abrir(ver, HM_Agregar.class);
		// The editor shows the text with its original line break.
		assertEquals("Primera línea\n{Coro mío}", ((EditText) editar.findViewById(R.id.edt_texto)).getText().toString());
		((EditText) editar.findViewById(R.id.edt_titulo)).setText("Mi himno nuevo");
		((EditText) editar.findViewById(R.id.edt_texto)).setText("Otra línea");
		editar.Guardar(null);
		assertEquals("Otra línea", local("select texto from alabanzas where titulo='Mi himno nuevo'"));

		ver.onResume();
		ver.Menu(null);
		// Enviar only sets estado to enviar locally; the service or a manual sync sends it later
		// and sets enviado.
		elegir("Enviar");
		pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("enviar", local("select estado from alabanzas where titulo='Mi himno nuevo'"));

		ver.Menu(null);
		elegir("Eliminar");
		pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);
		// Eliminar marks estado_sinc Eliminado instead of deleting the row, and the list then
		// shows no rows.
		assertEquals("Eliminado", local("select estado_sinc from alabanzas where titulo='Mi himno nuevo'"));
		mis.pause().resume();
		assertEquals(0, filas(filas).size());
	}

	/**
	 * Signs in and inserts positional rows: favourite 5 Ingresado, hymn 7 with estado_sinc
	 * Ingresado, hymn 8 already Sincronizado but with estado enviar, and a report with estado
	 * enviar.
	 */
	static void pendientes() {
		entrarComo("ana@ejemplo.org");
		String db = carpeta() + "himlocal.db";
		ejecutar(db, "insert into favoritos values (5,'melvofen','Canto de gratitud','Ingresado','20261201000000')");
		ejecutar(db, "insert into alabanzas values (7,'RE',3,'coro','Himno siete','uno|dos','nuevo','noenviado','Ingresado','ana@ejemplo.org','20261201000000')");
		ejecutar(db, "insert into alabanzas values (8,'MI',4,'coro','Himno ocho','tres','nuevo','enviar','Sincronizado','ana@ejemplo.org','20261201000000')");
		ejecutar(db, "insert into reporte values (2,'ana@ejemplo.org','Otro','acorde mal','enviar')");
	}

	@Test
	public void sincronizarAMano() {
		instalar();
		entrarComo("ana@ejemplo.org");
		HM_Sincronizar s = Robolectric.buildActivity(HM_Sincronizar.class).setup().get();
		// Both upload buttons start disabled; the checkbox starts checked, and clicking it stores
		// "false" in global.
		assertFalse(s.findViewById(R.id.button1).isEnabled());
		assertFalse(s.findViewById(R.id.button2).isEnabled());
		CheckBox auto = s.findViewById(R.id.checkBox1);
		assertTrue(auto.isChecked());
		auto.performClick();
		assertEquals("false", local("select sinc_automatico from global"));

		pendientes();
		// Adds hymn 9, so two new hymns, 7 and 9, must reach the server.
		ejecutar(carpeta() + "himlocal.db", "insert into alabanzas values (9,'FA',2,'coro','Himno nueve','cuatro','nuevo','noenviado','Ingresado','ana@ejemplo.org','20261201000000')");
		HM_Sincronizar s2 = Robolectric.buildActivity(HM_Sincronizar.class).setup().get();
		s2.findViewById(R.id.button1).performClick();
		// The button being disabled again marks the end of that upload.
		esperar(() -> !s2.findViewById(R.id.button1).isEnabled());
		assertEquals("Canto de gratitud", consulta(almacen, "select titulo from favoritos where email='ana@ejemplo.org' and numero=5"));
		assertEquals("Sincronizado", local("select estado from favoritos where numero=5"));

		s2.findViewById(R.id.button2).performClick();
		esperar(() -> !s2.findViewById(R.id.button2).isEnabled());
		assertEquals("2", consulta(almacen, "select count(*) from mis_alabanzas where numero in (7,9)"));
		assertEquals("0", local("select count(*) from alabanzas where estado_sinc <> 'Sincronizado'"));
	}

	@Test
	public void pantallaRecreadaDuranteLaSincronizacionCierraSuBarraYNoMuestraMas() {
		instalar();
		pendientes();
		ActivityController<HM_Sincronizar> c = Robolectric.buildActivity(HM_Sincronizar.class).setup();
		HM_Sincronizar vieja = c.get();
		List<Runnable> tareas = retenerTareas();
		vieja.findViewById(R.id.button1).performClick();
		c.recreate();
		assertFalse(vieja.pbarProgreso.isShowing());
		AlertDialog ultimo = dialogo();
		tareas.forEach(Runnable::run);
		esperar(() -> "Sincronizado".equals(local("select estado from favoritos where numero=5")));
		assertSame(ultimo, dialogo());
	}

	@Test
	public void sinServidorNadaQuedaMarcadoComoEnviado() {
		instalar();
		pendientes();
		servidor.destroy();
		HM_Sincronizar s = Robolectric.buildActivity(HM_Sincronizar.class).setup().get();
		s.findViewById(R.id.button1).performClick();
		esperar(() -> "Error al Sincronizar Favoritos".equals(mensaje()));
		assertTrue(s.findViewById(R.id.button1).isEnabled());
		assertEquals("Ingresado", local("select estado from favoritos where numero=5"));
		servicio();
		assertEquals("enviar", local("select estado from reporte"));
		assertEquals("enviar", local("select estado from alabanzas where numero=8"));
		assertEquals("Ingresado", local("select estado_sinc from alabanzas where numero=7"));
	}

	/**
	 * Starts the service with startId 1 and waits for stopSelf(1), the worker thread's last call,
	 * so every step has finished on return.
	 */
	static Notificacion servicio() {
		Notificacion n = Robolectric.buildService(Notificacion.class).create().startCommand(0, 1).get();
		esperar(() -> shadowOf(n).getStopSelfId() == 1);
		return n;
	}

	@Test
	public void servicioAvisaDeNovedades() {
		instalar();
		// Automatic sync is off, so only the version check runs.
		ejecutar(carpeta() + "himlocal.db", "update global set sinc_automatico='false'");
		NotificationManager nm = (NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE);
		servicio();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());

		// A smaller ult_cambio makes the server's library newer, so the notice opens HM_Actualizar
		// with the new-hymns text.
		ejecutar(carpeta() + "himlocal.db", "update global set ult_cambio='20260101000000'");
		servicio();
		Notification aviso = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(HM_Actualizar.class.getName(), shadowOf(aviso.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("Hay nuevas alabanzas para descargar", shadowOf(aviso).getContentText());

		// cancelAll, so the count below covers only the next run.
		nm.cancelAll();
		// A much larger ult_cambio rules out a new library, so the single notice expected comes
		// from the version comparison after set_VersionAPK("80").
		ejecutar(carpeta() + "himlocal.db", "update global set ult_cambio='29990101000000'");
		HM_Global.getInstance().set_VersionAPK("80");
		servicio();
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void servicioEnviaLoPendienteSoloConSincronizacionAutomatica() {
		instalar();
		pendientes();
		ejecutar(carpeta() + "himlocal.db", "update global set sinc_automatico='false'");
		servicio();
		assertEquals("0", consulta(almacen, "select count(*) from reportes"));
		assertEquals("Ingresado", local("select estado from favoritos where numero=5"));

		ejecutar(carpeta() + "himlocal.db", "update global set sinc_automatico='true'");
		servicio();
		assertEquals("acorde mal", consulta(almacen, "select observacion from reportes where numero='2'"));
		assertEquals("enviado", local("select estado from reporte"));
		assertEquals("Sincronizado", local("select estado from favoritos where numero=5"));
		assertEquals("Himno siete", consulta(almacen, "select titulo from mis_alabanzas where numero=7"));
		assertEquals("Sincronizado", local("select estado_sinc from alabanzas where numero=7"));
		// Hymn 8, marked enviar, reaches compartidas under the signed-in user's name.
		assertEquals("Ana Pérez", consulta(almacen, "select por from compartidas where titulo='Himno ocho'"));
		assertEquals("enviado", local("select estado from alabanzas where numero=8"));
	}

	@Test
	public void alEncenderArrancaElServicio() {
		contexto.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(contexto.getPackageName()));
		esperar(() -> true);
		// The boot broadcast must have started Notificacion.
		Intent iniciado = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(Notificacion.class.getName(), iniciado.getComponent().getClassName());
	}
}
