/*
 * Shows the privacy policy in a WebView and records in the global table of the local SQLite file
 * himlocal.db whether the user accepted it. onCreate reads the Contenido and Destino extras and
 * renders the text. When Destino is Inicio, it skips straight to MainActivity if storage access is
 * in place and the stored acceptance still matches the APK version. Storage access is checked two
 * ways: runtime permissions up to API 29, and above it a write probe in the external HIM_EVG
 * folder. The Aceptar and Cancelar buttons write YES or NO into global and then leave, and Destino
 * decides which of them act.
 */
package com.melvofen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class HM_Privacidad extends Activity {


    String str_Ruta_Carpeta = ""; // Ruta de la carpeta donde se genera la base de datos cliente

    /**
     * HTML to display; when it stays empty, the bundled policy asset page is shown instead.
     */
    String Contenido = "";
    /**
     * Caller's mode: Inicio lets acceptance be stored or skipped automatically, Politica only
     * returns to MainActivity on Aceptar, and Login makes Cancelar do nothing; it defaults to
     * Inicio when no extra is given.
     */
    String Destino = "";
    int Inicio = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setTitle("Política de privacidad");
        setContentView(R.layout.hm_privacidad);

        // ---------------------------------------------- // RUTA DE LA BASE DE DATOS
        HM_Global Instancia = HM_Global.getInstance();
        // Every database access in this class uses this folder with the file name himlocal.db
        // appended.
        str_Ruta_Carpeta = Instancia.get_Ruta_Carpeta(getApplicationContext()) + "/HIM_EVG/" ;


        // ---------------------------------------------- // RECIBIR PARÁMETROS
        Contenido="";
        Destino ="Inicio";
        Inicio = 0;

        Bundle parametros = this.getIntent().getExtras();
        // Each extra is read only when present, so a missing one keeps the default set just above.
        if(getIntent().getStringExtra("Contenido") != null) {Contenido = parametros.getString("Contenido");}
        if(getIntent().getStringExtra("Destino") != null) { Destino = parametros.getString("Destino"); }

        Mostrar_Terminos();

        // The && short-circuits, so Consultar_Terminos, which can reset the stored acceptance
        // after a version change, runs only once Consultar_Permisos returns YES. When
        // Consultar_Permisos starts a permission request or shows its dialog it returns NO, and
        // the policy screen stays up.
        if (Destino.compareTo("Inicio")== 0){
            if(Consultar_Permisos().compareTo("YES")==0 && Consultar_Terminos().compareTo("YES") ==0) {
                Aceptar(null);
            }
        }

    }


    //region ******************************* PERMISISOS ********************************************
    // Permisos requeridos
    private String[] permissions =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.RECEIVE_BOOT_COMPLETED};

    private final static int MULTIPLE_PERMISSIONS_REQUEST_CODE = 1;       // Constante para identificar los permisos
    int SDK_Variacion_Permiso= 29; // Version donde android varia en como se manejan los permisos

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Receives the answer to the request made in Consultar_Permisos; any denied entry leads to
        // the blocking dialog that sends the user to the settings screen.
        if (ValidarPermissions(grantResults)) {
            permissionGranted();
        } else {
            permissionRejected();
        }
    }

    // Metodo usado para saber s los permisos fueron aceptados...
    private boolean ValidarPermissions(int[] grantResults) {
        // Starts false so an empty grantResults counts as rejected; the loop sets true after each
        // granted entry and breaks on the first denied one, e.g. {GRANTED, DENIED, GRANTED}
        // returns false.
        boolean allPermissionsGranted = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
            allPermissionsGranted = true;
        }
        return allPermissionsGranted;
    }

    private void permissionGranted() {

    }

    private void permissionRejected() {
       Mostrar_Mensaje_Permiso("Debe aceptar los permisos para continuar" );
    }
    //endregion
    // ************************************************************************************************************************************************



    //region ************************************************ BOTONES *******************************
    public void Aceptar(View view) {
        // Acceptance is stored only in Inicio mode, and only when himlocal.db already exists;
        // without the file the user still goes on to MainActivity with nothing written. A Destino
        // other than Inicio or Politica makes this button do nothing.
        if (Destino.compareTo("Inicio")== 0){
            File DBFile;
            DBFile=new File(str_Ruta_Carpeta  + "himlocal.db");
            if (DBFile.exists())
            {
                SQLiteDatabase db;
                db = SQLiteDatabase.openDatabase(str_Ruta_Carpeta + "himlocal.db", null, SQLiteDatabase.CREATE_IF_NECESSARY);
                db.execSQL("update global set terminos='YES'");
                db.close();
            }

            // finish() only marks this activity to close, so MainActivity is still started from it
            // and the policy screen does not remain on the back stack.
            Intent intEvgeliovengo = new Intent(this, MainActivity.class);
            finish();
            startActivity(intEvgeliovengo);
            this.onDestroy();
        }
        if (Destino.compareTo("Politica")== 0){
            Intent intEvgeliovengo = new Intent(this, MainActivity.class);
            finish();
            startActivity(intEvgeliovengo);
            this.onDestroy();
        }


    }
    //---------------------------------------------------------------------------------------------
    public void Cancelar(View view) {
        // In Login mode the button does nothing; otherwise a stored NO makes the next Inicio check
        // show the policy again, and the screen closes.
        if (Destino.compareTo("Login")!= 0) {
            File DBFile;
            DBFile = new File(str_Ruta_Carpeta + "himlocal.db");
            if (DBFile.exists()) {
                SQLiteDatabase db;
                db = SQLiteDatabase.openDatabase(str_Ruta_Carpeta + "himlocal.db", null, SQLiteDatabase.CREATE_IF_NECESSARY);
                db.execSQL("update global set terminos='NO'");
                db.close();
            }

            this.finish();
            this.onDestroy();
        }
    }
    //endregion
    // ************************************************************************************************************************************************



    //region ******************************************** METODOS **********************************
    public String Consultar_Permisos(){

        String Respuesta ="NO";
        // Consular si existe los permisos nesesarios
        if(Build.VERSION.SDK_INT <= SDK_Variacion_Permiso) {

            boolean hasPermission = true;
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                }
            }

            if (!hasPermission) {
                // The request is asynchronous: NO is returned at once and the user's answer
                // arrives later in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissions, MULTIPLE_PERMISSIONS_REQUEST_CODE);
                return Respuesta;
            }
            else
            {

                permissionGranted();
                Respuesta =  "YES";
            }

        }
        else
        {



            // A failed probe shows the non-cancelable dialog, whose button opens the
            // all-files-access settings and closes this screen.
            if(!Validar_MANAGE_EXTERNAL_STORAGE()){
                Mostrar_Mensaje_Permiso("Existe información de la versión anterior, para agregar esta información a su librería debe proporcionar el permiso necesario y volver a ingresar" );
                return Respuesta;
            }
            else
            {
                Respuesta = "YES";
            }
        }

        return Respuesta;
    }
    //---------------------------------------------------------------------------------------------
    private boolean isPermissionGiven(Context mcoContext) {
        if (ContextCompat.checkSelfPermission(mcoContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            final int REQUEST_WRITE_STORAGE = 1001;
            String[] PERMISSIONS_R = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions((Activity) mcoContext, PERMISSIONS_R, REQUEST_WRITE_STORAGE);
            return false;
        }
        return true;
    }

    /**
     * Contenido is first loaded as inline UTF-8 HTML with no base URL; when it is empty, the
     * bundled asset page replaces it.
     */
    private void Mostrar_Terminos() {
        WebView webTerminos = this.findViewById(R.id.webView1);

        this.registerForContextMenu(webTerminos );

        webTerminos.getSettings().setSupportZoom(false);
        webTerminos.getSettings().setBuiltInZoomControls(false);
        webTerminos.loadDataWithBaseURL(null,Contenido,  "text/html", "utf-8", null);
        if (Contenido.compareTo("") == 0) {
            webTerminos.loadUrl("file:///android_asset/politica_privacidad2.html");
        }
    }

    /**
     * Returns YES only when himlocal.db exists, the first global row has terminos YES, and its
     * version equals the APK version. On a mismatch it rewrites every global row to the APK
     * version with terminos NO, so each new release asks again; e.g. stored 1.4 against APK 1.5
     * updates the row and returns NO.
     */
    public String Consultar_Terminos()
    {
        SQLiteDatabase db ;
        String Terminos_Aceptados = "NO";


        File DBFile;


        DBFile=new File(str_Ruta_Carpeta  + "himlocal.db");
        if ( DBFile.exists())
        {
            db = SQLiteDatabase.openDatabase(str_Ruta_Carpeta + "himlocal.db", null, SQLiteDatabase.CREATE_IF_NECESSARY);
            // Consultar si se aceptaron los términos y la versión registrada
            Cursor rs;
            // If global has no row, Version stays empty, so the reset branch runs; its update then
            // touches no rows and NO is returned.
            String Version="";
            rs = db.rawQuery("SELECT terminos, version FROM global ", null);
            if (rs.moveToNext())
            {
                // Concatenating with an empty string turns a null column into the text null, so a
                // null terminos never equals YES.
                Terminos_Aceptados =  "" + rs.getString(0);
                Version =  "" + rs.getString(1);
            }
            rs.close();
            HM_Global Instancia = HM_Global.getInstance();
            String VersionAPK = Instancia.get_versionAPK();

            // Una versión nueva obliga a aceptar los términos otra vez
            if ( Version.compareTo(VersionAPK)  != 0){
                db.execSQL("update global set version = '" + VersionAPK + "', terminos='NO'");
                Terminos_Aceptados = "NO";
            }

            // cerrar base de datos
            db.close();
            return Terminos_Aceptados;
        }
        else
        {
            Terminos_Aceptados = "NO";
            return Terminos_Aceptados;
        }
    }

    

    /**
     * Takes a successful filesystem change inside HIM_EVG on external storage as proof of write
     * access. A missing folder must be creatable; in an existing one, the probe file is created if
     * absent or deleted if present, so consecutive calls alternate between creating and deleting
     * it.
     */
    public boolean Validar_MANAGE_EXTERNAL_STORAGE(){
        boolean HayPermiso=false;
        try {

            String Carpeta_himlocal = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HIM_EVG/";
            File folder = new File(Carpeta_himlocal);
            if (!folder.exists()) {
                boolean success = folder.mkdir();
                if (success) {
                    HayPermiso=true;
                } else {
                    HayPermiso=false;
                }

            } else {

                // Probar escritura creando o borrando un archivo de prueba
                try {
                    File file = new File(Carpeta_himlocal, "2023");
                    if (!file.exists()) {
                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file));
                        outputStreamWriter.write(" ");
                        outputStreamWriter.flush();
                        outputStreamWriter.close();
                        HayPermiso=true;
                    } else {

                        if (file.delete()) {
                            HayPermiso=true;
                        } else {
                            HayPermiso=false;
                        }
                    }
                } catch (IOException e) {
                    HayPermiso=false;
                }
            }

        }
        catch(Exception ex){
            // Any other failure, such as a SecurityException, is shown as a toast and counts as no
            // access.
            Mostrar_Mensaje(ex.getMessage());
            HayPermiso=false;
        }
        return HayPermiso;
    }

    public void Mostrar_Mensaje(String Mensaje) {

        Toast toast = Toast.makeText(this, Mensaje, Toast.LENGTH_LONG);
        toast.show();
    }

    public void Mostrar_Mensaje_Permiso(String Mensaje) {
        AlertDialog.Builder msg = new AlertDialog.Builder(this);
        msg.setTitle("Información");
        msg.setMessage(Mensaje);
        // The dialog cannot be dismissed by back or an outside tap, so its single button is the
        // only way out, and that button leaves this activity.
        msg.setCancelable(false);
        msg.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (dialog != null){

                    Intent intent;

                    // Above API 29 this opens the app's all-files-access settings; otherwise it
                    // opens the app details screen where runtime permissions are granted. The
                    // activity then finishes, so the user has to reopen the app after granting.
                    if(Build.VERSION.SDK_INT > SDK_Variacion_Permiso){
                        intent = new Intent(
                                android.provider.Settings
                                        .ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    }
                    else
                    {
                        intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    }

                    Uri uri = Uri.parse( "package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);

                    finish();
                    onDestroy();
                }
            }
        });
        msg.show();
    }




  //endregion
}
