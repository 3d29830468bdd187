/*
 * Collects a user report about one item, which is identified by the var_numero, var_titulo and
 * var_categoria extras; the report is a radio-button option plus free text. The registered email
 * is read from the global table of himlocal.db at start. With a connection, Enviar sends the
 * report as an HTTP GET on a background AsyncTask behind a modal progress dialog. When offline, or
 * when that request fails, it inserts the report into the local reporte table with estado enviar
 * instead. Both paths close the screen.
 */
package com.melvofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class HM_Reportar extends Activity {

    // Variables generales
    String var_numero = "";
    String var_titulo = "";
    String var_categoria = "";
    /**
     * Label text of the checked radio button, kept current by the listener set in onCreate; empty
     * until one is chosen.
     */
    String var_opcion  ="";
    String var_observacion  ="";
    String var_email =""; // Email registrado en lal licencia

    /**
     * Server base URL from HM_Global; the report endpoint path is appended directly to it.
     */
    String Dominio = "";

    String str_Ruta_Carpeta="" ;// Ruta de la carpeta donde se genera la base de datos cliente

    HM_Global Instancia = HM_Global.getInstance();
    /**
     * Created only when an online send starts; dismissed in onPostExecute or onDestroy, both of
     * which check it for null.
     */
    ProgressDialog pbarProgreso;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hm_reportar);

 // ---------------------------------------------- // DOMINIO DEL SERVIDOR
        Dominio = Instancia.get_Dominio();

        // ---------------------------------------------- // RUTA DE LA BASE DE DATOS

        str_Ruta_Carpeta = Instancia.get_Ruta_Carpeta(getApplicationContext()) + "/HIM_EVG/" ;

        // ---------------------------------------------- // RECIBIR PARÁMETROS

        Bundle parametros = this.getIntent().getExtras();
        // The three item extras are read only when var_numero is present; otherwise they keep
        // their empty defaults.
        if(getIntent().getStringExtra("var_numero") != null) {

            var_numero = parametros.getString("var_numero");
            var_titulo = parametros.getString("var_titulo");
            var_categoria = parametros.getString("var_categoria");

        }

        // The database is opened read-only without a create flag, so himlocal.db must already
        // exist under str_Ruta_Carpeta.
        Consultar_Email();

        TextView TXT_categoria = findViewById(R.id.textView6);
        TXT_categoria.setTextSize(16);
        TXT_categoria.setBackgroundColor(Color.BLACK);
        TXT_categoria.setTextColor(Color.WHITE);
        TXT_categoria.setText(  " REPORTE PARA:\n " + var_titulo.trim() +"\n " + var_categoria);

        //***************************** CAJA TEXTO

        EditText cajaTexto2 = findViewById(R.id.edt_texto2);
        cajaTexto2.setBackgroundColor(Color.rgb(210,230, 250));
        cajaTexto2.setHorizontallyScrolling(false);
        cajaTexto2.setEllipsize(null);


        Teclado_Ocultar(cajaTexto2);

        //************************** RADIO.
        RadioGroup radioGroup = findViewById(R.id.radioGroup1);
        // The listener stores the button's visible label rather than its id, so that text is what
        // gets sent and saved as the option.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Obteniedo el componente radiobutton
                RadioButton radioButton =  findViewById(checkedId);

                // Obtener su texto
                var_opcion = radioButton.getText().toString();

            }
        });

    }



    //************************************* BOTONES ***********************************************

    // Al cerrarse la pantalla (p. ej. al girar) con un envio en curso se cierra su barra
    @Override
    protected void onDestroy() {
        if (pbarProgreso != null) {
            pbarProgreso.dismiss();
        }
        super.onDestroy();
    }

    public void Teclado_Ocultar(View v) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void Enviar(View view)
    {
       EditText cajaTexto2 =findViewById(R.id.edt_texto2);

       var_observacion = cajaTexto2 .getText().toString();
       if (var_observacion.compareTo("") != 0 || var_opcion != "")
       {
           HM_Global Instancia = HM_Global.getInstance();

           // Online, the non-cancelable dialog stays up until Subir_Reporte finishes; offline, the
           // report goes straight into the local table and the screen closes.
           if (Instancia.get_VerificaConexion(getApplicationContext())) {
               pbarProgreso = new ProgressDialog(this);
               pbarProgreso.setCancelable(false);
               pbarProgreso.setTitle("Reporte");
               pbarProgreso.setMessage("Enviando Reporte...");
               pbarProgreso.show();

               // The progress dialog cannot be cancelled and is dismissed in onPostExecute or onDestroy.
               new Subir_Reporte().execute("");
           }
           else {

               Guardar_Reporte();

           }

       } else {
               Mostrar_Mensaje("Debe seleccionar una opción");
           }

    }


    //---------------------------------------------------------------------------------------------
    public void Cancelar(View view) {


            // Asks for confirmation; only the positive button closes the screen, and nothing typed
            // is saved.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Salir");
            builder.setMessage("¿Desea salir del reporte?");
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (dialog != null) {
                        dialog.cancel();
                        dialog.dismiss();
                    }

                    finish();
                    onDestroy();

                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (dialog != null) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                }
            });
            builder.show();

    }












    //region ********************************** METODOS **********************************************


    public void Consultar_Email() {

        SQLiteDatabase db ;
        db = SQLiteDatabase.openDatabase(str_Ruta_Carpeta  + "himlocal.db", null, SQLiteDatabase.OPEN_READONLY);

        Cursor rs;
        rs = db.rawQuery("select email from global", null);
        if  (rs.moveToFirst()) {
            var_email =rs.getString(0);

        }
        rs.close();
        db.close();
    }


    /**
     * Inserts with bound parameters, so quotes in the observation need no escaping, and marks the
     * row estado enviar before closing the screen. Runs both when offline and after a failed
     * upload.
     */
    public void Guardar_Reporte(){
        SQLiteDatabase db ;
        db = SQLiteDatabase.openDatabase(str_Ruta_Carpeta  + "himlocal.db", null, SQLiteDatabase.OPEN_READWRITE);

        String strSql;
        strSql="insert into reporte (numero, email, opcion, observacion, estado ) values (?,?,?,?,'enviar') ";

        db.execSQL(strSql, new Object[]{var_numero, var_email, var_opcion, var_observacion});
        db.close();
        this.finish();
        this.onDestroy();
        Mostrar_Mensaje("Gracias por ayudar con esta información");
    }



    public void Mostrar_Mensaje(String Mensaje) {

        Toast toast = Toast.makeText(this, Mensaje, Toast.LENGTH_LONG);
        toast.show();
    }

    /** Clase Encargado de Enviar Reporte al servicdor*/
    private class Subir_Reporte extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... Paremetro) {
            // Each field is URL-encoded into the query string. Success only means the server
            // answered: the input stream is opened and closed without reading the body. Any
            // exception, such as no network or an HTTP error status, gives FALSO.
            String Respuesta ="FALSO";

            try {

                // Enviar el reporte al servidor
                URL url = new URL(Dominio + "apk/wsdl_reporte.php?email=" + URLEncoder.encode(var_email) + "&numero=" + URLEncoder.encode(var_numero) +
                        "&opcion=" + URLEncoder.encode(var_opcion) + "&observacion=" + URLEncoder.encode(var_observacion) );

                // Abrir la conexion
                URLConnection ucon = url.openConnection();

                //Leer Respuesta, texto plano
                InputStream is = ucon.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "ISO-8859-15"));

                Respuesta="OK";

                br.close();

            }
            catch (Exception e) {
                Respuesta = "FALSO";
            }
          return  Respuesta;

        }

        @Override
        protected void onPostExecute(String result)
        {
            if (pbarProgreso != null)
            {
                pbarProgreso.cancel();
                pbarProgreso.dismiss();
            }
            // FALSO falls back to the local insert, which also closes the screen; otherwise the
            // screen closes with the thank-you toast.
            if ( result.compareTo("FALSO")== 0)
            {
                Guardar_Reporte();
            }
            else
            {
                finish();
                onDestroy();
                Mostrar_Mensaje("Gracias por ayudar con esta información");
            }
        }
    }





    //endregion
}
