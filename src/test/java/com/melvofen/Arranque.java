/*
 * Launches the app under Robolectric the way the launcher does and walks a new user's first
 * screens, printing each one. It checks that the launcher intent opens HM_Privacidad, presses its
 * Aceptar button, accepts the dialog MainActivity shows and waits until its list holds 11 entries.
 * vistas flattens a view tree, and mostrar prints the visible buttons, texts, web pages, list rows
 * and any showing dialog.
 */
package com.melvofen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app in its host, Robolectric, as Android starts it, against the stand-in
 * server, and prints each screen a new user goes through (README: mvn test -Dtest=Arranque).
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque extends PruebaApp {

	@Test
	public void iniciar() {
		Intent lanzador = contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName());
		Activity inicio = Robolectric.buildActivity(HM_Privacidad.class, lanzador).setup().get();
		assertEquals(lanzador.getComponent().getClassName(), inicio.getClass().getName());
		mostrar(inicio);

		System.out.println("> Aceptar");
		// Clicks every Button labelled Aceptar, visible or not.
		for (View v : vistas(inicio.getWindow().getDecorView()))
			if (v instanceof Button && "Aceptar".contentEquals(((Button) v).getText())) v.performClick();
		MainActivity main = abrir(inicio, MainActivity.class);
		mostrar(main);

		System.out.println("> Aceptar");
		pulsar(dialogo(), DialogInterface.BUTTON_POSITIVE);
		// The list is filled asynchronously, so the test polls until both the ListView and its
		// adapter exist.
		esperar(() -> main.listview1 != null && main.listview1.getAdapter() != null);
		mostrar(main);
		assertEquals(11, main.listview1.getAdapter().getCount());
	}

	/**
	 * Depth-first, with each parent before its children; a ListView's children are skipped because
	 * mostrar reads its rows through fila.
	 */
	static java.util.List<View> vistas(View raiz) {
		java.util.List<View> todas = new java.util.ArrayList<>();
		todas.add(raiz);
		if (raiz instanceof ViewGroup && !(raiz instanceof ListView))
			for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) todas.addAll(vistas(((ViewGroup) raiz).getChildAt(i)));
		return todas;
	}

	static void mostrar(Activity pantalla) {
		System.out.println("=== " + pantalla.getClass().getSimpleName() + ": " + pantalla.getTitle());
		for (View v : vistas(pantalla.getWindow().getDecorView())) {
			if (v.getVisibility() != View.VISIBLE) continue;
			if (v instanceof Button) System.out.println("  [" + ((Button) v).getText() + "]");
			else if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
			else if (v instanceof WebView) System.out.println("  (web) " + shadowOf((WebView) v).getLastLoadedUrl());
			else if (v instanceof ListView) for (int i = 0; i < ((ListView) v).getCount(); i++) {
				View f = fila((ListView) v, i);
				// Each row must hold text1 and text2 views, or the cast result is null and getText
				// throws.
				System.out.println("  - " + ((TextView) f.findViewById(android.R.id.text1)).getText() + ": " + ((TextView) f.findViewById(android.R.id.text2)).getText());
			}
		}
		AlertDialog d = dialogo();
		if (d != null && d.isShowing())
			System.out.println("  (dialogo) " + shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage());
	}
}
