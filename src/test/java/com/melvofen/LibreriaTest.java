/*
 * Exercises the hymn library: migrating an old local database, the hymn menu, the list and
 * advanced search screens, the reading screen HM_Ver and the chord screen. Lists are read through
 * PruebaApp's filas, which expects each row to be a TextView or to contain text1. The reading
 * screen is checked as the HTML last loaded into its WebView, which pagina returns. Expected
 * titles and numbers come from the library the local server delivers during instalar(). Display
 * settings such as size_fuente and color are checked in the local global row.
 */
package com.melvofen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3, 5 to 9: migration, the hymn menu, lists and search, reading a hymn, chords. */
@RunWith(RobolectricTestRunner.class)
public class LibreriaTest extends PruebaApp {

	/**
	 * Opens HM_Buscar directly with the TIPO and TABLA extras a menu row would pass, so no menu is
	 * needed.
	 */
	static HM_Buscar lista(String tipo, String tabla) {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HM_Buscar.class).putExtra("TIPO", tipo).putExtra("TABLA", tabla);
		return Robolectric.buildActivity(HM_Buscar.class, i).setup().get();
	}

	@Test
	public void migraLaLibreriaAntigua() {
		instalar();
		// Builds an old-layout himlocal.db in the external storage folder, holding one favourite,
		// one own hymn and one global row.
		String antigua = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HIM_EVG/";
		new File(antigua).mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(antigua + "himlocal.db", null);
		db.execSQL("CREATE TABLE favoritos ( numero NUMERIC, categoria TEXT, titulo TEXT, estado TEXT, ult_cambio NUMERIC)");
		db.execSQL("CREATE TABLE alabanzas ( numero NUMERIC, tono TEXT, tiempo NUMERIC, categoria TEXT, titulo TEXT, texto TEXT, accion TEXT, estado TEXT, estado_sinc TEXT, email TEXT, ult_cambio NUMERIC)");
		db.execSQL("CREATE TABLE global ( nombre TEXT, imei TEXT, email TEXT, clave TEXT, iglesia TEXT, estado TEXT, ult_cambio NUMERIC, sinc_automatico TEXT, size_fuente NUMERIC, terminos TEXT, color TEXT, version TEXT)");
		db.execSQL("insert into favoritos values (4,'melvofen','Hay un hogar eterno','Ingresado',20230101)");
		db.execSQL("insert into alabanzas values (1,'DO',4,'coro','Vieja canción','Texto|viejo','nuevo','noenviado','Ingresado','eva@ejemplo.org',20230101)");
		db.execSQL("insert into global values ('Eva','X1','eva@ejemplo.org','c1','Iglesia','logon',20230101,'true',3,'YES','claro','85')");
		db.close();

		// Starting MainActivity again finds the old file, brings its rows into the current local
		// database and empties the old tables; the final query adds the three row counts, so any
		// leftover row makes it nonzero.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("Información actualizada", mensaje());
		assertEquals("Hay un hogar eterno", local("select titulo from favoritos where numero=4"));
		assertEquals("Vieja canción", local("select titulo from alabanzas where numero=1"));
		assertEquals("eva@ejemplo.org", local("select email from global"));
		assertEquals("0", consulta(antigua + "himlocal.db", "select (select count(*) from favoritos)+(select count(*) from alabanzas)+(select count(*) from global)"));
	}

	@Test
	public void menuDeHimnosAbreCadaTipo() {
		MainActivity main = instalar();
		tocar(main.listview1, "Melvofen");
		HM_Menu menu = abrir(main, HM_Menu.class);
		ListView filas = menu.findViewById(R.id.listView_paises);
		assertEquals(Arrays.asList("Buscar", "Devocional", "Congregacional", "Predicación", "Fúnebre", "Volver"), filas(filas));
		tocar(filas, "Buscar");
		// Buscar lists all five hymns, while each type lists only its own rows, and hymn 5 appears
		// under two types.
		assertEquals(5, filas((ListView) abrir(menu, HM_Buscar.class).findViewById(R.id.listView1)).size());
		// Each entry is a type name followed by the expected rows, each a number and a title.
		String[][] tipos = {{"Devocional", "1 Alaba al Creador", "5 Canto de gratitud"}, {"Congregacional", "2 Luz de la mañana", "5 Canto de gratitud"},
				{"Predicación", "3 Ven hoy a Cristo"}, {"Fúnebre", "4 Hay un hogar eterno"}};
		for (String[] t : tipos) {
			tocar(filas, t[0]);
			HM_Buscar b = abrir(menu, HM_Buscar.class);
			assertEquals(Arrays.asList(t).subList(1, t.length), filas((ListView) b.findViewById(R.id.listView1)));
		}
		tocar(filas, "Volver");
		assertTrue(menu.isFinishing());
	}

	@Test
	public void listaDeCategoriaYBusquedaEnVivo() {
		instalar();
		HM_Buscar b = lista("", "carpeta");
		ListView filas = b.findViewById(R.id.listView1);
		assertEquals("Carpeta", b.getTitle());
		assertEquals(Arrays.asList("Camino de paz", "Gracias, Señor"), filas(filas));
		EditText texto = b.findViewById(R.id.edt_titulo);
		// Typing filters as it changes: "101" matches a hymn number, and "cami" matches the start
		// of "Camino de paz" regardless of case.
		texto.setText("101");
		assertEquals(Arrays.asList("Gracias, Señor"), filas(filas));
		texto.setText("cami");
		assertEquals(Arrays.asList("Camino de paz"), filas(filas));
		texto.setText("nada parecido");
		assertEquals(0, filas(filas).size());
		// A filter with no match empties the list and shows a toast.
		assertEquals(" No se encontraron himnos ", ShadowToast.getTextOfLatestToast());
		texto.setText("");
		// Clearing the text restores the rows before the tap, and the tap passes the hymn number
		// and the library file name.
		tocar(filas, "Gracias");
		Intent i = shadowOf(b).getNextStartedActivity();
		assertEquals("101", i.getStringExtra("NHIMNO"));
		assertEquals("melvofen.db", i.getStringExtra("TABLA"));
	}

	/**
	 * Builds a fresh advanced search screen and types the text, leaving checkboxes and spinners at
	 * their defaults.
	 */
	static HM_Busqueda busqueda(String texto) {
		HM_Busqueda b = Robolectric.buildActivity(HM_Busqueda.class).setup().get();
		((EditText) b.findViewById(R.id.edt_titulo)).setText(texto);
		return b;
	}

	@Test
	public void busquedaAvanzadaAvisaLoQueFalta() {
		instalar();
		HM_Busqueda b = busqueda("");
		// Checked in order: empty text, then no category ticked, then no content field ticked;
		// each stops with a dialog and nothing is started.
		b.Buscar(null);
		assertEquals("Debe ingresar un valor para buscar", mensaje());
		b = busqueda("luz");
		for (int id : new int[]{R.id.chk_melvofen, R.id.chk_carpeta, R.id.chk_coros, R.id.chk_acorde, R.id.chk_polifonico})
			((CheckBox) b.findViewById(id)).setChecked(false);
		b.Buscar(null);
		assertEquals("Debe seleccionar por lo menos una categoría", mensaje());
		b = busqueda("luz");
		((CheckBox) b.findViewById(R.id.chk_titulo)).setChecked(false);
		b.Buscar(null);
		assertEquals("Debe seleccionar un contenido donde buscar", mensaje());
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void busquedaAvanzadaPorTextoCategoriaTonoYTiempo() {
		instalar();
		HM_Busqueda b = busqueda("gozo");
		// With the defaults, "gozo" finds the same title twice, from two categories.
		b.Buscar(null);
		HM_Resultado_Busqueda r = abrir(b, HM_Resultado_Busqueda.class);
		assertEquals(Arrays.asList("Gozo en mi alma", "Gozo en mi alma"), filas((ListView) r.findViewById(R.id.listView1)));

		b = busqueda("gozo");
		((CheckBox) b.findViewById(R.id.chk_coros)).setChecked(false);
		b.Buscar(null);
		ListView filas = abrir(b, HM_Resultado_Busqueda.class).findViewById(R.id.listView1);
		// Once Coros is unticked, the first row's second line reads "acordes".
		assertEquals("acordes", ((android.widget.TextView) fila(filas, 0).findViewById(android.R.id.text2)).getText());

		b = busqueda("alma");
		((CheckBox) b.findViewById(R.id.chk_titulo)).setChecked(false);
		((CheckBox) b.findViewById(R.id.chk_texto)).setChecked(true);
		((Spinner) b.findViewById(R.id.spn_acorde)).setSelection(2);
		((Spinner) b.findViewById(R.id.spn_tiempo)).setSelection(3);
		b.Buscar(null);
		r = abrir(b, HM_Resultado_Busqueda.class);
		filas = r.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("Luz de la mañana", "Luz de la mañana"), filas(filas));
		tocar(filas, "Luz");
		Intent i = shadowOf(r).getNextStartedActivity();
		assertEquals("melvofen.db", i.getStringExtra("TABLA"));
		assertTrue(Arrays.asList("2", "301").contains(i.getStringExtra("NHIMNO")));
	}

	@Test
	public void leerUnHimnoConTamanoYColor() {
		instalar();
		HM_Ver ver = ver("1", "melvofen.db");
		String html = pagina(ver);
		assertTrue(html, html.contains("<b>1 Alaba al Creador</b>"));
		assertTrue(html.contains("TONO SOL / 3 TIEMPOS"));
		assertTrue(html.contains("<b>Canta, canta al Creador<br>su amor no tiene fin</b>"));
		// The size starts at 2 and the background at white.
		assertTrue(html.contains("<font size=2>Alaba al que hizo el mar<br>"));
		assertTrue(html.contains("bgcolor=white"));
		// Seven Aumentar presses from size 2 would reach 9, but the stored size stops at 7; eight
		// Disminuir from 7 would reach -1, but it stops at 1.
		for (int i = 0; i < 7; i++) { ver.Menu(null); elegir("Aumentar"); }
		assertEquals("7", local("select size_fuente from global"));
		assertTrue(pagina(ver).contains("<font size=7>Alaba"));
		for (int i = 0; i < 8; i++) ver.Disminuir();
		assertEquals("1", local("select size_fuente from global"));
		assertTrue(pagina(ver).contains("<font size=1>Alaba"));
		ver.Menu(null);
		// Invertir Color stores "oscuro" and redraws the page on black.
		elegir("Invertir Color");
		assertEquals("oscuro", local("select color from global"));
		assertTrue(pagina(ver).contains("bgcolor=black"));
	}

	@Test
	public void acordesYTransponer() {
		instalar();
		HM_Ver ver = ver("301", "melvofen.db");
		String html = pagina(ver);
		// Chords are drawn in red font tags, and the page must contain no "<3>" text.
		assertTrue(html, html.contains("#FF0000'>RE&nbsp;"));
		assertTrue(html.contains("#FF0000'>SOL<"));
		assertFalse(html.contains("<3>"));
		ver.Menu(null);
		elegir("Transponer");
		HM_Acordes acordes = abrir(ver, HM_Acordes.class);
		GridView notas = acordes.findViewById(R.id.gridView1);
		// The transpose grid offers 12 notes, and position 4 reads MI; tapping it finishes the
		// chord screen.
		assertEquals(12, notas.getAdapter().getCount());
		View mi = notas.getAdapter().getView(4, null, notas);
		assertEquals("MI", ((android.widget.TextView) mi).getText());
		notas.performItemClick(mi, 4, 0);
		assertTrue(acordes.isFinishing());
		// onResume is called directly because the reading screen rebuilds its page when it
		// resumes; every chord moves up two semitones, so RE becomes MI and SOL becomes LA.
		ver.onResume();
		html = pagina(ver);
		assertTrue(html, html.contains("#FF0000'>MI&nbsp;"));
		assertTrue(html.contains("#FF0000'>LA&nbsp;"));
		assertTrue(html.contains("#FF0000'>SI&nbsp;"));
		assertFalse(html.contains(">SOL<"));

		// The shared chord value is cleared first, so the "009" read afterwards must come from
		// Transponer on hymn 302.
		HM_Global.getInstance().set_Acorde_Letra("");
		ver("302", "melvofen.db").Transponer();
		assertEquals(12, ((GridView) Robolectric.buildActivity(HM_Acordes.class).setup().get().findViewById(R.id.gridView1)).getAdapter().getCount());
		assertEquals("009", HM_Global.getInstance().get_Acorde_Letra());
	}

	@Test
	public void acordesSinLibreriaMuestraElErrorSinCerrarse() {
		// Without instalar there is no library, so the grid is empty and an error toast shows
		// while the screen stays open.
		HM_Acordes acordes = Robolectric.buildActivity(HM_Acordes.class).setup().get();
		assertEquals(0, ((GridView) acordes.findViewById(R.id.gridView1)).getAdapter().getCount());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(" Error"));
	}

	@Test
	public void botonConYSinAcorde() {
		instalar();
		HM_Ver ver = ver("2", "melvofen.db");
		// Hymn 2 starts without chords; the first button in LL_Dynamic2 shows them and changes its
		// tag to "sinacorde", and a second click hides them again; hymn 1 gets no button.
		assertFalse(pagina(ver).contains("#FF0000"));
		View boton = ((LinearLayout) ver.findViewById(R.id.LL_Dynamic2)).getChildAt(0);
		boton.performClick();
		assertTrue(pagina(ver).contains("#FF0000'>RE&nbsp;"));
		assertEquals("sinacorde", boton.getTag());
		boton.performClick();
		assertFalse(pagina(ver).contains("#FF0000"));
		assertNull(((LinearLayout) ver("1", "melvofen.db").findViewById(R.id.LL_Dynamic2)).getChildAt(0));
	}
}
