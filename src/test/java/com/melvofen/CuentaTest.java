/*
 * Drives the account screens through Robolectric against the local Python server that PruebaApp
 * starts, and checks both the dialogs the user sees and the rows written to the databases. Most
 * tests call instalar() first so that the library and the local himlocal.db exist. They then build
 * a screen, fill its fields with escribir, and call its click handler directly with a null View.
 * abrir follows each change of screen. Results are read back from the local file with local() and
 * from the server's own store file with consulta(almacen, ...), and esperar polls wherever the
 * handler finishes on a background thread.
 */
package com.melvofen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 14 to 17 and 22: log in, create a profile, my data and log out, Mi Cuenta, community. */
@RunWith(RobolectricTestRunner.class)
public class CuentaTest extends PruebaApp {

	/**
	 * Works on any activity. It throws ClassCastException if the id is not an EditText, and
	 * NullPointerException if the layout has no view with that id.
	 */
	static void escribir(android.app.Activity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	/**
	 * Builds a fresh login screen through create, start and resume, then fills both fields without
	 * pressing Entrar, so each caller decides when to submit.
	 */
	static HM_Login login(String email, String clave) {
		HM_Login l = Robolectric.buildActivity(HM_Login.class).setup().get();
		escribir(l, R.id.edt_email, email);
		escribir(l, R.id.edt_clave, clave);
		return l;
	}

	@Test
	public void miCuentaSinSesionAbreElLogin_conSesionSeisFilas() {
		MainActivity main = instalar();
		// Both "lognull" and "logoff" mean no session: in each case Mi Cuenta finishes itself at
		// once and starts the login screen, which abrir waits for and launches.
		for (String estado : new String[]{"lognull", "logoff"}) {
			ejecutar(carpeta() + "himlocal.db", "update global set estado=?", estado);
			tocar(main.listview1, "Mi Cuenta");
			HM_MiCuenta cuenta = abrir(main, HM_MiCuenta.class);
			assertTrue(cuenta.isFinishing());
			abrir(cuenta, HM_Login.class);
		}
		// entrarComo only rewrites estado and email in the local global row, so the session exists
		// without any call to the server.
		entrarComo("ana@ejemplo.org");
		tocar(main.listview1, "Mi Cuenta");
		HM_MiCuenta cuenta = abrir(main, HM_MiCuenta.class);
		ListView lista = cuenta.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("Mis Datos", "Favoritos", "Mis Alabanzas", "Sincronizar Contenido", "Comunidad", "Volver"), filas(lista));
		// Each entry holds a row title, the expected target class and the expected FILTROS extra;
		// null means the intent carries no such extra, since getStringExtra returns null for a
		// missing key.
		String[][] filas = {{"Mis Datos", "HM_Perfil_Editar", null}, {"Favoritos", "HM_Resultado_Busqueda", "|FAVORITOS|;;;;;;;"},
				{"Mis Alabanzas", "HM_Resultado_Busqueda", "|MISALABANZAS|;;;;;;;"}, {"Sincronizar Contenido", "HM_Sincronizar", null}, {"Comunidad", "HM_Comunidad", null}};
		for (String[] f : filas) {
			tocar(lista, f[0]);
			// getNextStartedActivity removes the intent from the shadow's queue, so each pass of
			// the loop sees only the intent its own tap started.
			Intent i = shadowOf(cuenta).getNextStartedActivity();
			assertEquals("com.melvofen." + f[1], i.getComponent().getClassName());
			assertEquals(f[2], i.getStringExtra("FILTROS"));
		}
		tocar(lista, "Volver");
		assertTrue(cuenta.isFinishing());
	}

	@Test
	public void loginRevisaLosDatosYLaClave() {
		instalar();
		// Empty email and blank password are rejected by a dialog before anything is sent, so
		// mensaje() is read at once without esperar.
		HM_Login l = login("", "x");
		l.Entrar(null);
		assertEquals("Debe ingresar un Email", mensaje());
		l = login("ana@ejemplo.org", " ");
		l.Entrar(null);
		assertEquals("Debe ingresar una Contraseña", mensaje());
		HM_Login mal = login("ana@ejemplo.org", "otra");
		mal.Entrar(null);
		// A wrong password is only known once the server answers on a background thread, so the
		// test polls, and the session state must still be "lognull" afterwards.
		esperar(() -> "La contraseña ingresada es incorrecta".equals(mensaje()));
		assertEquals("lognull", local("select estado from global"));
		// An email the server does not know leads to the profile creation screen, with a toast and
		// the email already copied into its field.
		HM_Login nuevo = login("nuevo@ejemplo.org", "x");
		nuevo.Entrar(null);
		HM_Perfil_Crear crear = abrir(nuevo, HM_Perfil_Crear.class);
		assertEquals("Debe crear un perfil para este email ", ShadowToast.getTextOfLatestToast());
		assertEquals("nuevo@ejemplo.org", ((EditText) crear.findViewById(R.id.edt_email)).getText().toString());
	}

	@Test
	public void loginCorrectoRestauraFavoritosYAlabanzas() {
		instalar();
		HM_Login l = login("ana@ejemplo.org", "clave123");
		l.Entrar(null);
		// abrir returns only once login has handed over to Mi Cuenta, so the background login has
		// finished before the local rows are checked.
		abrir(l, HM_MiCuenta.class);
		assertEquals("logon", local("select estado from global"));
		assertEquals("Ana Pérez", local("select nombre from global"));
		// The stored image address is the server base held in the melvofen.dominio property plus
		// the image path, so it follows whatever port the server got.
		assertEquals(System.getProperty("melvofen.dominio") + "imagenes/ana.png", local("select imagen from global"));
		assertEquals("Cantaré de su amor", local("select titulo from favoritos where numero=202 and estado='Sincronizado'"));
		assertEquals("2", local("select count(*) from favoritos"));
		assertEquals("Esta es mi canción|{para ti, Señor}", local("select texto from alabanzas where numero=1 and email='ana@ejemplo.org'"));
	}

	@Test
	public void losDatosDelLoginViajanPorHttpsTambienEnAndroidAntiguo() {
		System.clearProperty("melvofen.dominio");
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
		try {
			assertTrue(HM_Global.getInstance().get_Dominio().startsWith("https://"));
		} finally {
			// Restoring SDK_INT in finally keeps a failed assertion from leaving the static field
			// changed for later tests in the same JVM.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
	}

	@Test
	public void recuperarClave() {
		instalar();
		// The password field is left empty, so Recupera needs only the email; the server records
		// the request in its recuperaciones table, which is read straight from the store file.
		HM_Login l = login("luis@ejemplo.org", "");
		l.Recupera(null);
		esperar(() -> "La clave fue enviada a su email: luis@ejemplo.org".equals(mensaje()));
		assertEquals("luis@ejemplo.org", consulta(almacen, "select email from recuperaciones"));
	}

	/**
	 * Builds a filled profile creation screen and presses Guardar at once, with the same iglesia
	 * every time; the caller then reads the dialog or waits for the server.
	 */
	static HM_Perfil_Crear perfil(String nombre, String email, String clave, String clave2) {
		HM_Perfil_Crear p = Robolectric.buildActivity(HM_Perfil_Crear.class).setup().get();
		escribir(p, R.id.edt_nombre, nombre);
		escribir(p, R.id.edt_email, email);
		escribir(p, R.id.edt_clave, clave);
		escribir(p, R.id.edt_clave2, clave2);
		escribir(p, R.id.edt_iglesia, "Iglesia Norte");
		p.Guardar(null);
		return p;
	}

	@Test
	public void crearPerfil() {
		instalar();
		// The first four cases fail on local checks in this order: nombre, email, clave, then the
		// two claves matching. Each check shows its dialog before anything is sent.
		perfil("", "eva@ejemplo.org", "a", "a");
		assertEquals("Debe ingresar un Nombre", mensaje());
		perfil("Eva", "", "a", "a");
		assertEquals("Debe ingresar un Email", mensaje());
		perfil("Eva", "eva@ejemplo.org", "", "");
		assertEquals("Debe ingresar una Contraseña", mensaje());
		perfil("Eva", "eva@ejemplo.org", "a", "b");
		assertEquals("Las contraseñas no coinciden", mensaje());
		// An email already in the server store is refused by the server rather than locally, so
		// this case needs esperar.
		perfil("Eva", "ana@ejemplo.org", "a", "a");
		esperar(() -> "Ya existe un perfil para este email".equals(mensaje()));

		HM_Perfil_Crear p = perfil("Eva", "eva@ejemplo.org", "a", "a");
		abrir(p, HM_MiCuenta.class);
		assertEquals("Eva", consulta(almacen, "select nombre from perfiles where email='eva@ejemplo.org' and clave='a' and iglesia='Iglesia Norte'"));
		assertEquals("logon", local("select estado from global where email='eva@ejemplo.org' and nombre='Eva'"));

		// sinConexion marks every network as disconnected, so the next Guardar stops with a
		// no-connection dialog that shows without any wait.
		sinConexion();
		perfil("Leo", "leo@ejemplo.org", "a", "a");
		assertEquals("No hay conexión a internet", mensaje());
	}

	@Test
	public void misDatosGuardarYCerrarSesion() {
		instalar();
		HM_Login l = login("ana@ejemplo.org", "clave123");
		l.Entrar(null);
		// The controller is built now but set up only after abrir has consumed the login's intent,
		// so this Mi Cuenta starts under "logon"; keeping the controller lets the test pause and
		// resume the same screen after logging out.
		ActivityController<HM_MiCuenta> cuenta = Robolectric.buildActivity(HM_MiCuenta.class, new Intent(contexto, HM_MiCuenta.class));
		abrir(l, HM_MiCuenta.class);
		cuenta.setup();
		tocar((ListView) cuenta.get().findViewById(R.id.listView1), "Mis Datos");
		HM_Perfil_Editar datos = abrir(cuenta.get(), HM_Perfil_Editar.class);
		assertEquals("Ana Pérez", ((EditText) datos.findViewById(R.id.edt_nombre)).getText().toString());
		assertEquals("ana@ejemplo.org", ((EditText) datos.findViewById(R.id.edt_email)).getText().toString());
		// The email is the profile's key in both stores, and the edit screen keeps its field
		// disabled.
		assertFalse(datos.findViewById(R.id.edt_email).isEnabled());
		// The profile image is fetched in the background and shows as a RoundedBitmapDrawable once
		// it arrives.
		esperar(() -> ((ImageView) datos.findViewById(R.id.imageView2)).getDrawable() instanceof RoundedBitmapDrawable);

		escribir(datos, R.id.edt_nombre, "Ana María Pérez");
		// With only the second password field filled, the two fields differ and Guardar stops
		// before sending.
		escribir(datos, R.id.edt_clave2, "otra");
		datos.Guardar(null);
		assertEquals("Las contraseñas no coinciden", mensaje());
		escribir(datos, R.id.edt_clave, "nueva");
		escribir(datos, R.id.edt_clave2, "nueva");
		datos.Guardar(null);
		esperar(() -> "Datos guardados".equals(mensaje()));
		// The new name and password must reach both the server's perfiles row and the local global
		// row.
		assertEquals("Ana María Pérez", consulta(almacen, "select nombre from perfiles where email='ana@ejemplo.org' and clave='nueva'"));
		assertEquals("Ana María Pérez", local("select nombre from global where clave='nueva'"));

		// Cerrar_Sesion finishes the edit screen and sets estado to "logoff"; resuming the Mi
		// Cuenta kept earlier then makes it finish, and a new Mi Cuenta goes straight to login.
		datos.Cerrar_Sesion(null);
		assertTrue(datos.isFinishing());
		assertEquals("logoff", local("select estado from global"));
		cuenta.pause().resume();
		assertTrue(cuenta.get().isFinishing());
		HM_MiCuenta otra = Robolectric.buildActivity(HM_MiCuenta.class).setup().get();
		abrir(otra, HM_Login.class);
	}

	@Test
	public void comunidadEnviaElEmail_sinConexionAvisa() {
		instalar();
		entrarComo("ana@ejemplo.org");
		HM_Comunidad c = Robolectric.buildActivity(HM_Comunidad.class).setup().get();
		// The community page is a form built in memory and loaded with loadData; the email is
		// URL-encoded into the hidden conti field, so @ appears as %40.
		String html = shadowOf((WebView) c.findViewById(R.id.webView1)).getLastLoadData().data;
		assertTrue(html, html.contains("action='https://songbook.example/comunidad/' method='post'"));
		assertTrue(html.contains("name='conti' value='ana%40ejemplo.org'"));
		sinConexion();
		// Without a connection the screen raises a dialog instead of the form, and its positive
		// button closes the screen.
		HM_Comunidad sin = Robolectric.buildActivity(HM_Comunidad.class).setup().get();
		assertEquals("Para Actualizar debe tener una conexión activa", mensaje());
		pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(sin.isFinishing());
	}

	@Test
	public void servidorSinRespuestaAvisaQueEstaOcupado() {
		instalar();
		// The server process is killed before any request, so login and profile creation both fail
		// to connect, report the server as busy, and leave estado at "lognull".
		servidor.destroy();
		login("ana@ejemplo.org", "clave123").Entrar(null);
		esperar(() -> "EL Servidor esta ocupado en estos momentos".equals(mensaje()));
		assertEquals("lognull", local("select estado from global"));
		dialogo().dismiss();
		perfil("Eva", "eva@ejemplo.org", "a", "a");
		esperar(() -> "EL Servidor esta ocupado en estos momentos".equals(mensaje()));
		assertEquals("lognull", local("select estado from global"));
	}
}
