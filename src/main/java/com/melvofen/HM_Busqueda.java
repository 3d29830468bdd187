/*
 * Advanced-search screen: at creation it fills the chord and time spinners and focuses the title
 * field. On the search button it checks the query text and both checkbox groups, then packs every
 * filter into one semicolon-separated string. That string goes to HM_Resultado_Busqueda in the
 * "FILTROS" extra, prefixed with "|AVANZADA|". Spinner positions are turned back into labels
 * through arrays that must list the same items, in the same order, as the ones Llenar_Spinner
 * loads.
 */
package com.melvofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

public class HM_Busqueda extends Activity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
      setContentView(R.layout.hm_busqueda);
      setTitle("Busqueda Avanzada");
      
      // Must run before any selection is read, because Buscar indexes its own label arrays with
      // the spinner positions.
      Llenar_Spinner(); // Carga los componentes de los Spinners
      EditText edt_titulo=((EditText)findViewById(R.id.edt_titulo));
      edt_titulo.requestFocus();
	}
	
	public void Volver(View v) {
		finish();
		onDestroy();
	}
	
	/**
	 * Example: query "gracia", only the melvofen and title boxes checked, chord DO, time 3 gives
	 * ";true;false;false;false;false;true;false;gracia;DO;3;", sent as "|AVANZADA|" plus that
	 * string.
	 */
	public void Buscar(View v) {
		String str_busqueda="";
		String str_categoria="";
		String str_cat="";
		String str_contenido="";
		String str_texto="";
		
		EditText etext=(EditText)findViewById(R.id.edt_titulo);
		str_busqueda=etext.getText().toString();
		// Only an exactly empty string is rejected, so a query of spaces passes through.
		if (str_busqueda.compareTo("") == 0) { 
			Mostrar_Mensaje("Debe ingresar un valor para buscar");
			return;
		}
		
		// Each box appends ";true" or ";false" in a fixed order (melvofen, carpeta, coros, acorde,
		// polifonico), so the receiver reads the flags by position and a reorder here changes
		// their meaning.
		str_categoria +=";"+((CheckBox)findViewById(R.id.chk_melvofen)).isChecked();
		str_categoria +=";"+((CheckBox)findViewById(R.id.chk_carpeta)).isChecked();
		str_categoria +=";"+((CheckBox)findViewById(R.id.chk_coros)).isChecked();
		str_categoria +=";"+((CheckBox)findViewById(R.id.chk_acorde)).isChecked();
		str_categoria +=";"+((CheckBox)findViewById(R.id.chk_polifonico)).isChecked();
		// A plain substring test works because the string holds only "true" and "false" tokens; no
		// "true" means no category is selected.
		if (str_categoria.indexOf("true") == -1) {
			Mostrar_Mensaje("Debe seleccionar por lo menos una categor\u00eda");
			return;
		}
		
		str_contenido +=";"+((CheckBox)findViewById(R.id.chk_titulo)).isChecked();
		str_contenido +=";"+((CheckBox)findViewById(R.id.chk_texto)).isChecked();
		if (str_contenido.indexOf("true") == -1) {
			Mostrar_Mensaje("Debe seleccionar un contenido donde buscar");
			return;
		}	
		
		// Hides the keyboard once validation has passed, before the results screen opens.
		Teclado_Ocultar(etext);
		Spinner spn_acorde=null;
		String[] arreglo=null;
		String str_acorde="";
		spn_acorde = (Spinner) findViewById(R.id.spn_acorde);
		arreglo="Todos;DO;RE;MI;FA;SOL;LA;SI;DOm;REm;MIm;FAm;SOLm;LAm;SIm".split(";");
		str_acorde=arreglo[spn_acorde.getSelectedItemPosition()];
		
		Spinner spn_tiempo=null;
		String str_tiempo="";
		spn_tiempo = (Spinner) findViewById(R.id.spn_tiempo);
		arreglo="Todos;2;3;4".split(";");
		str_tiempo=arreglo[spn_tiempo.getSelectedItemPosition()];
		
		// Marca Cojuntos
		str_cat=str_categoria+str_contenido;
		
		// Marca: BUSQUEDA AVANZADA
		str_texto = str_cat + ";" +str_busqueda + ";" +str_acorde+ ";"  +str_tiempo+ ";";
		
		// Carga el objeto Intent con los filtros y abre la pantalla de resultados
		Bundle bundle = new Bundle();
		bundle.putString("FILTROS","|AVANZADA|"+str_texto);
		Intent  intent=null;
		intent=new Intent(this,HM_Resultado_Busqueda.class);
		intent.putExtras(bundle);
		startActivity(intent);	
	}
	
	public void Teclado_Ocultar(View v) {
	  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	/**
	 * Focuses the view first so the keyboard targets it, then toggles the soft keyboard with the
	 * forced-show flag.
	 */
	public void Teclado_Mostrar(View v) { 
	   v.requestFocus();
       InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
       imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Validation errors use this dialog; Aceptar only closes it, so the user goes back to the form
	 * with the entered values kept.
	 */
	public void Mostrar_Mensaje(String str_mensaje) {
	  AlertDialog.Builder alert = new AlertDialog.Builder(this);
	  alert.setTitle("Mensaje");
	  alert.setMessage(str_mensaje);
	  alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
	  public void onClick(DialogInterface dialog, int whichButton)  {
	     if (dialog != null) {
	       // Cierra el dialogo
	       dialog.cancel();
	       dialog.dismiss();
	     }
	    }
	   });
	  alert.show(); 
	}
	
	public void Llenar_Spinner() {
		Spinner spinner=null;
		
		// Llena el spinner Acordes
		spinner = (Spinner) findViewById(R.id.spn_acorde);
		String[] aacordes = "Todos;DO;RE;MI;FA;SOL;LA;SI;DOm;REm;MIm;FAm;SOLm;LAm;SIm".split(";");
		ArrayAdapter<String> adaptadoracordes =
		    new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,aacordes);
		adaptadoracordes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		spinner.setAdapter(adaptadoracordes);
	    spinner.setSelection(0);
	    
		// Llena el spinner Tiempos
		spinner = (Spinner) findViewById(R.id.spn_tiempo);
		String[] atiempos = "Todos;2;3;4".split(";");
		ArrayAdapter<String> adaptadortiempos =
		    new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,atiempos);
		adaptadortiempos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner.setAdapter(adaptadortiempos);
	    spinner.setSelection(0);
	}
}
