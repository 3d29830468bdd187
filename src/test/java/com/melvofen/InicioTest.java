/*
 * Covers the privacy gate, the first run and the main menu. The gate screen HM_Privacidad reads
 * and writes the terminos and version columns of the local global row, then either opens
 * MainActivity or finishes. The first-run tests build MainActivity without instalar() so the
 * welcome dialog can be cancelled, or can meet a failed download or no connection, and they check
 * that melvofen.db is not left behind. The menu tests go through instalar() and tap rows by title.
 */
package com.melvofen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1, 2, 4 and 23: the start gate, the first run, the main menu and the policy from the menu. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest extends PruebaApp {

	/**
	 * Builds and starts the gate with no extras, as the app does at launch.
	 */
	static HM_Privacidad puerta() {
		return Robolectric.buildActivity(HM_Privacidad.class).setup().get();
	}

	@Test
	public void puertaAceptarGuardaTerminosYAbreElMenu() {
		instalar();
		// instalar leaves the terms accepted, so terminos is reset to 'NO' to make the gate show
		// the policy and wait for an answer.
		ejecutar(carpeta() + "himlocal.db", "update global set terminos='NO'");
		HM_Privacidad p = puerta();
		assertEquals("file:///android_asset/politica_privacidad2.html", shadowOf(p.<android.webkit.WebView>findViewById(R.id.webView1)).getLastLoadedUrl());
		// Nothing has been started before a button is pressed.
		assertNull(shadowOf(p).getNextStartedActivity());
		p.Aceptar(null);
		assertEquals("YES", local("select terminos from global"));
		abrir(p, MainActivity.class);
	}

	@Test
	public void puertaCancelarGuardaNoYCierra() {
		instalar();
		ejecutar(carpeta() + "himlocal.db", "update global set terminos='NO'");
		HM_Privacidad p = puerta();
		p.Cancelar(null);
		// Cancelar leaves terminos at 'NO' and finishes the gate.
		assertEquals("NO", local("select terminos from global"));
		assertTrue(p.isFinishing());
	}

	@Test
	public void terminosAceptadosPasanDirecto_unaVersionNuevaPreguntaOtraVez() {
		instalar();
		// With the terms already accepted, the gate goes straight to the menu.
		abrir(puerta(), MainActivity.class);
		// A stored version other than the "90" that PruebaApp sets makes the gate reset terminos
		// to 'NO', store "90", and wait for an answer again.
		ejecutar(carpeta() + "himlocal.db", "update global set version='80'");
		HM_Privacidad p = puerta();
		assertNull(shadowOf(p).getNextStartedActivity());
		assertEquals("NO", local("select terminos from global"));
		assertEquals("90", local("select version from global"));
	}

	@Test
	public void primeraVezDescargaLaLibreriaYMuestraElMenu() {
		MainActivity main = instalar();
		// instalar has already waited for the menu adapter, so the download is complete and the
		// library file can be queried directly.
		assertTrue(existe("melvofen.db"));
		assertEquals("Alaba al Creador", consulta(carpeta() + "melvofen.db", "select titulo from alabanzas where numero=1"));
		assertEquals(11, main.listview1.getAdapter().getCount());
		assertEquals("lognull", local("select estado from global"));
	}

	@Test
	public void primeraVezCancelarCierra() {
		// Built without instalar, the first run shows the welcome dialog; its negative button
		// closes the app before any download starts.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		pulsar(dialogo(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
		assertFalse(existe("melvofen.db"));
	}

	@Test
	public void primeraVezDescargaFallidaAvisaYCierraSinMenu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// ult_cambio is read before the attempt so the test can show that a failed download leaves
		// it unchanged.
		String fecha = local("select ult_cambio from global");
		servidor.destroy();
		pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);
		esperar(() -> mensaje().startsWith("No se pudo descargar la librería de himnos"));
		// listview1 stays null because the menu is never built after the failure.
		assertNull(main.listview1);
		assertFalse(existe("melvofen.db"));
		assertEquals(fecha, local("select ult_cambio from global"));
		// This second positive press acknowledges the error dialog, and that finishes the
		// activity.
		pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void primeraVezSinConexionAvisaYCierra() {
		sinConexion();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The welcome is accepted with no network, so a second dialog explains that a connection
		// is needed, and accepting it closes the app.
		pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Debe tener una conexión activa para descargar la librería de himnos.", mensaje());
		pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void cadaFilaDelMenuAbreSuPantalla() {
		MainActivity main = instalar();
		ListView lista = main.listview1;
		// Pairs of a row title prefix and the expected screen; several categories share HM_Buscar
		// and are told apart by their TABLA extra, which is checked for Coros.
		String[][] filas = {{"Mi Cuenta", "HM_MiCuenta"}, {"Buscar Alabanza", "HM_Busqueda"}, {"Buscar en Internet", "HM_Resultado_Busqueda"},
				{"Melvofen", "HM_Menu"}, {"Carpeta", "HM_Buscar"}, {"Polifónico", "HM_Buscar"}, {"Coros", "HM_Buscar"},
				{"Acordes", "HM_Buscar"}, {"Actualizar", "HM_Actualizar"}};
		for (String[] f : filas) {
			tocar(lista, f[0]);
			Intent i = shadowOf(main).getNextStartedActivity();
			// The row title is the assertion message, so a failure names the row.
			assertEquals(f[0], "com.melvofen." + f[1], i.getComponent().getClassName());
		}
		tocar(lista, "Coros");
		assertEquals("coro", shadowOf(main).getNextStartedActivity().getStringExtra("TABLA"));
		// Política de Privacidad closes the menu as it opens: politicaDesdeElMenuVuelveAlMenu
		tocar(lista, "Salir");
		// Salir only asks; the activity finishes after the positive button.
		assertEquals("¿Desea Salir?", mensaje());
		assertFalse(main.isFinishing());
		pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void politicaDesdeElMenuVuelveAlMenu() {
		MainActivity main = instalar();
		tocar(main.listview1, "Política de Privacidad");
		HM_Privacidad p = abrir(main, HM_Privacidad.class);
		// Opened from the menu, the gate gets Destino "Politica", and Aceptar returns to the menu
		// instead of closing.
		assertEquals("Politica", p.Destino);
		assertEquals("file:///android_asset/politica_privacidad2.html", shadowOf(p.<android.webkit.WebView>findViewById(R.id.webView1)).getLastLoadedUrl());
		p.Aceptar(null);
		abrir(p, MainActivity.class);
	}
}
