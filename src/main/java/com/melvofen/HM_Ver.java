/*
 * Shows one song whose source is chosen by the TABLA extra: the bundled melvofen.db, the local
 * himlocal.db, or a remote server when TABLA is "internet". The song is drawn as HTML in a
 * WebView, using the font size and light/dark colours stored in the global table, and chord sheets
 * are transposed through the notas table. An options menu is built per source, and audio is
 * streamed through a MediaPlayer once an AsyncTask has fetched its URL. The fields var_tabla,
 * var_categoria and var_numero pick the song, and every query method reuses the shared bd, rs and
 * sql fields, opening and closing its own database. onCreate must resolve the category before
 * onResume calls Buscar, because rendering and the menu both branch on it.
 */
package com.melvofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HM_Ver extends Activity {
    
    /**
     * Song number from the NHIMNO extra. It is the key for every query and server request, and the
     * chord toggle swaps it to the chord version's number.
     */
    String var_numero="";    
    /**
     * Number sent to the audio service. It is the song number itself, or for chord sheets the
     * number of the matching melody found by title in Consultar_Audio; 0 means no audio.
     */
    int var_numero_audio=0;    
    String var_email="";
    /**
     * Rating sent by Subir_Calificacion. It starts as "0" and is replaced by the text of the radio
     * button chosen in Calificar.
     */
    String var_calificacion="0";    
    String var_categoria="";
    String var_titulo="";
    /**
     * A database file name appended to str_Ruta_Carpeta, or the literal "internet", which sends
     * Buscar to the server instead of SQLite.
     */
    String var_tabla="";
    String var_texto="";
    /**
     * Whole HTML document built by Mostrar_Alabanza and loaded into the WebView.
     */
    String var_thimno="";
    String var_tono="";
    String var_tono_codigo="";    
    String var_tiempo="";    
    String str_buscar="";           
    /**
     * Holds the original category, table and number while the chord toggle shows the chord
     * version, so a second press can restore them.
     */
    String tmp_Categoria="";        
    String tmp_Tabla="";        
    String tmp_Numero="";            
    WebView mywebview=null;    
    /**
     * Ends with "/HIM_EVG/", so database and file names are appended directly with no separator.
     */
    String str_Ruta_Carpeta="";
    /**
     * Sixth column read by Buscar. For melvofen.db the query selects '' there, so only himlocal.db
     * rows can be "noenviado" and get the send button and menu entry.
     */
    String estado_envio="";    
    /**
     * Shared database handle, cursor and query text. Each method opens, uses and closes them
     * before returning, so one query must finish before the next method reuses them.
     */
    SQLiteDatabase bd=null;    
    Cursor rs = null;        
    String sql="";    
    HM_Global MG = HM_Global.getInstance();       
    /**
     * HTML font size read from global.size_fuente. Stepping one at a time, Aumentar and Disminuir
     * keep it between 1 and 7.
     */
    int Letra_Size=0;
    /**
     * "claro" selects a white background; any other value selects the dark scheme.
     */
    String Letra_Color="";    
    /**
     * Target key ID for chord sheets, kept as a string and shared through MG so it survives
     * leaving this screen.
     */
    String Acorde_Letra="";    
    TextView txt_titulo=null;    
    String str_titulo = "";                    
    LinearLayout LL = null;    
    /**
     * Count of active favourite rows. Menu treats any non-zero value as "already a favourite".
     */
    int En_Favoritos=0;    
    /**
     * Number of the chord-sheet version with the same title, or 0 when Consultar_Con_Acorde finds
     * none.
     */
    int Con_Acorde=0;    
    int Sin_Acorde=0;
    String str_Contenido="";
    String[] arr_Fila; 
    String[] arr_Columna;    
    CharSequence opciones[]=null;   
    ProgressDialog pbarProgreso = null;
    /**
     * Measured in Exportar on the UI thread and read by Exportar_Imagen, which scales
     * WebView_height in place.
     */
    double WebView_height=0;
    double Screen_height=0;
    String Unikey = "";
    SeekBar seekBar1;
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Last seek bar position; it is applied to the player only when the user releases the bar.
     */
    int progressChanged = 0;        
    private Handler myHandler = new Handler();  
    /**
     * Playback state: "Stop", "Play" or "Pause". It is "Stop" only until the first audio fetch, so
     * only the first press of Play hits the server.
     */
    String Estado_Reproduccion="Stop";        
    String Dominio="";
    HM_Global Instancia = HM_Global.getInstance();    
    /**
     * Play controls. They stay hidden except for three categories of the bundled database.
     */
    LinearLayout LLPlay=null;

    // actualiza la barra de avance mientras se reproduce el audio
    private Runnable Actualizar_Tiempo = new Runnable() {
        // Re-posts itself every 100 ms only while the state is "Play". Switching to "Pause" ends
        // the chain at its next run. When the player stops on its own, it rewinds to 0 and shows
        // the play icon.
        @Override
        public void run() {
            if (Estado_Reproduccion.compareTo("Play")==0)
            {
                if (!mediaPlayer.isPlaying())
                {
                    // al terminar el audio se vuelve al inicio en pausa
                    Button btn_Play=(Button)findViewById(R.id.btn_play_control);
                    btn_Play.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources().getDrawable(R.drawable.small_play), null, null, null);
                    seekBar1.setProgress(0);
                    mediaPlayer.seekTo(0);
                    Estado_Reproduccion="Pause";
                }
                // The seek bar maximum is the duration in milliseconds, so the current position in
                // milliseconds maps straight onto it.
                seekBar1.setProgress(mediaPlayer.getCurrentPosition());
                myHandler.postDelayed(this, 100);
            }
        }
    };
    
    @Override
    public void onResume()
    {
        super.onResume();
        Buscar();
    }    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Removing the title bar must come before setContentView, or Android refuses the window
        // feature.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hm_ver);

        LLPlay=(LinearLayout)this.findViewById(R.id.LL_Play);        
        LLPlay.setVisibility(View.GONE);
         
        Dominio = Instancia.get_Dominio();                        
        // The folder path must be set before Consultar_Size_Color_Letra and every later query,
        // because each one opens a database under it.
        str_Ruta_Carpeta=Instancia.get_Ruta_Carpeta(getApplicationContext())+"/HIM_EVG/";            
        var_email = Instancia.get_Email(getApplicationContext());
        Unikey = Instancia.get_UniKey(getApplicationContext());         
        Consultar_Size_Color_Letra();        
        txt_titulo = (TextView)this.findViewById(R.id.textView1); 
        
        Bundle bundle = this.getIntent().getExtras(); 
        // Each extra is read only when present; a missing one leaves its field as "".
        if(getIntent().getStringExtra( "NHIMNO") != null)
          var_numero=bundle.getString("NHIMNO");
        if(getIntent().getStringExtra( "TABLA") != null)
          var_tabla=bundle.getString("TABLA");     
        if(getIntent().getStringExtra( "FILTRO") != null)
          str_buscar=bundle.getString("FILTRO");          
        
        // Internet songs have no local row. Their category arrives later from
        // Buscar_Alabanza_Internet, so these lookups are skipped for them.
        if (var_tabla.compareTo("internet")!=0)
        {
            Consultar_Categoria_Titulo();
            // Runs after Consultar_Categoria_Titulo because the favourite lookup filters on
            // var_categoria.
            Consultar_Favorito();
            if (var_categoria.compareTo("acordes")!=0)
                Consultar_Con_Acorde();
        }
        
        // Audio is offered only for bundled songs in the melvofen, carpeta or acordes categories.
        // Local and internet songs never show the player.
        if (var_tabla.compareTo("melvofen.db")==0)
        {
            if (var_categoria.compareTo("melvofen")==0)
                LLPlay.setVisibility(View.VISIBLE);  
            if (var_categoria.compareTo("carpeta")==0)                 
                LLPlay.setVisibility(View.VISIBLE);       
            if (var_categoria.compareTo("acordes")==0)                 
                LLPlay.setVisibility(View.VISIBLE);
        }

        seekBar1 = (SeekBar)this.findViewById(R.id.seekBar1);
        // Every change is stored, but seeking happens only when the finger lifts, so the player is
        // not repositioned on each drag step. The updater is then posted again.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            progressChanged = progress;          
        }
 
        public void onStartTrackingTouch(SeekBar seekbar) {  }
 
        public void onStopTrackingTouch(SeekBar seekbar) {
           mediaPlayer.seekTo(progressChanged);           
           myHandler.postDelayed(Actualizar_Tiempo, 100);
        }});  
       
        // Keeps the screen awake while the song is on display.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    @Override
    protected void onDestroy(){
        // Stops and resets the player so audio does not continue after the screen is gone.
        super.onDestroy();   
        mediaPlayer.stop();
        mediaPlayer.reset();
    }
    
    public void Play(View vista)
    {
        Button btn_Play=(Button)findViewById(R.id.btn_play_control);          
                  
        switch(Estado_Reproduccion){
            case "Stop":    
                if (Instancia.get_VerificaConexion(getApplicationContext())==true)                        
                {                   
                    var_numero_audio=Integer.parseInt(var_numero);
                    // Chord sheets carry no audio of their own. The melody's number is looked up
                    // by title, and 0 from Consultar_Audio leads to Mensaje_Audio.
                    if (var_categoria.compareTo("acordes")==0)
                        var_numero_audio=Consultar_Audio();
                    if (var_numero_audio>0)                 
                    {
                        Iniciar_Barra_Proceso("Melvofen", "Consultando Audio... ");                     
                        new Buscar_Audio_Alabanza().execute("");
                    }
                    else
                        Mensaje_Audio();
                }
                else
                {
                    Mostrar_Mensaje_Box("Para reproducir debe tener una conexión activa");      
                }
                break;         
            case "Pause":
                btn_Play.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources().getDrawable(R.drawable.small_stop), null, null, null);                         
                Estado_Reproduccion="Play";                              
                // Restarts the updater, which stopped itself when the state left "Play".
                myHandler.postDelayed(Actualizar_Tiempo, 100);              
                mediaPlayer.start();     
                break;
            case "Play":
                btn_Play.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources().getDrawable(R.drawable.small_play), null, null, null);                         
                // The pending updater sees "Pause" on its next run and stops re-posting itself.
                Estado_Reproduccion="Pause";                                
                mediaPlayer.pause();                
                break;
        }              
    }

    public void Menu(View vista)
    {
        String Str_opciones="Aumentar,Disminuir,Invertir Color,";        
        // opciones para el melvofen
        if (var_tabla.compareTo("melvofen.db")==0) 
        {
           if (var_categoria.compareTo("acordes")==0)
               Str_opciones="Aumentar,Disminuir,Invertir Color,Transponer,";
           
            if (En_Favoritos==0) 
               Str_opciones=Str_opciones+"Agregar a Favoritos,";
            else
                Str_opciones=Str_opciones+"Quitar de Favoritos,";
            
            Str_opciones=Str_opciones+"Reportar,";                
        }        

        // opciones para internet
        if (var_tabla.compareTo("internet")==0) 
        {
            if (var_categoria.compareTo("acordes")==0)
                Str_opciones=Str_opciones+"Transponer,";
            Str_opciones=Str_opciones+"Calificar,";
            Str_opciones=Str_opciones+"Guardar en Mis Alabanzas,";
        }               

        // opciones para mis alabanzas
        if (var_tabla.compareTo("himlocal.db")==0) 
        {
            // la opcion enviar solo si aun no fue enviada
            if (estado_envio.compareTo("noenviado")==0)
                Str_opciones=Str_opciones+"Enviar,";
            Str_opciones=Str_opciones+"Modificar,Eliminar,";
        }                
        // Each earlier label ends with a comma, so appending "Volver" last leaves no empty item
        // after the split.
        Str_opciones=Str_opciones+ "Volver";        
        
        // Datos del arreglo
        opciones = Str_opciones.split(",");

        // Construccion del Dialog        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Opciones");
        // which indexes opciones, and dispatch compares the label text, so every label built above
        // must match one of these strings exactly.
        builder.setItems(opciones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            if (opciones[which].toString().compareTo("Aumentar") == 0) {
                Aumentar(); }
            if (opciones[which].toString().compareTo("Disminuir") == 0) {
                Disminuir(); }
            if (opciones[which].toString().compareTo("Invertir Color") == 0) {
                InvertirColor(); }
            if (opciones[which].toString().compareTo("Exportar") == 0) {
                Exportar(); }
            if (opciones[which].toString().compareTo("Guardar en Mis Alabanzas") == 0) {
                Guardar(); }
            if (opciones[which].toString().compareTo("Enviar") == 0) {
                Enviar_Alabanza(); }
            if (opciones[which].toString().compareTo("Transponer") == 0) {
                Transponer(); }
            if (opciones[which].toString().compareTo("Modificar") == 0) {
                Modificar(); }
            if (opciones[which].toString().compareTo("Eliminar") == 0) {
                Eliminar(); }
            if (opciones[which].toString().compareTo("Calificar") == 0) {
                Calificar(); }
            if (opciones[which].toString().compareTo("Reportar") == 0) {
                Reportar(); }
            if (opciones[which].toString().compareTo("Agregar a Favoritos") == 0) {
                Agregar_Favorito(); }
            if (opciones[which].toString().compareTo("Quitar de Favoritos") == 0) {
                Quitar_Favorito(); }
            if (opciones[which].toString().compareTo("Volver") == 0) {
                Volver(); }

            }
        });

        builder.show();
    }        

    public void Aumentar()
    {
        // Steps up with a ceiling of 7: 7 becomes 8 and is clamped back to 7. The value is stored
        // in global, then Buscar redraws with it.
        Letra_Size=Letra_Size+1;
        if (Letra_Size==8)
            Letra_Size=7;
        Guardar_Size_Letra(Letra_Size);     
        Buscar();
    }

    public void Disminuir()
    {
        // Steps down with a floor of 1: 1 becomes 0 and is reset to 1.
        Letra_Size=Letra_Size-1;       
        if (Letra_Size==0)
            Letra_Size=1;
        Guardar_Size_Letra(Letra_Size);
        Buscar();
    }

    public void Transponer()
    {
        // The chosen key comes back through MG, and onResume redraws the sheet with it.
        Intent intent= new Intent(this, HM_Acordes.class);    
        startActivity(intent);        
    }        
    
    public void Volver()
    {
       // finish closes the screen; the player is also stopped and reset here.
       finish(); 
       onDestroy();
    }
    
    public void Agregar_Favorito()
    {
        String fecha;
        String Estado_Login = Instancia.get_Estado_Login(getApplicationContext());                                   
        if (Estado_Login.compareTo("logon")==0)  
        {        
            SimpleDateFormat formateador = new SimpleDateFormat("yyyyMMddHHmmss"); 
            Date fechaDate = new Date(); 
            fecha=""+formateador.format(fechaDate); 
        
            bd=SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db", null, SQLiteDatabase.OPEN_READWRITE);

            sql="insert into favoritos (numero,titulo,categoria,estado,ult_cambio) values (?,?,?,'Ingresado',?)";
            // A later re-add inserts a new row while earlier rows stay 'Eliminado'.
            // Consultar_Favorito ignores those, so the count still reflects only active rows.
            bd.execSQL(sql, new Object[]{var_numero, str_titulo, var_categoria, fecha});
            bd.close();          
            // Flips the flag so the next Menu offers "Quitar de Favoritos" without a new query.
            En_Favoritos=1;            
            Mostrar_Mensaje("Alabanza agregada a Favoritos");            
            HM_Global.getInstance().set_Estado_Alabanza("Modificada"); 
        }
        else
            Mensaje_Inicio_Sesion(); 
    }
    
    public void Quitar_Favorito()
    {
        String Estado_Login = Instancia.get_Estado_Login(getApplicationContext());                                   
        if (Estado_Login.compareTo("logon")==0)  
        {        
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Eliminar");
            builder.setMessage("¿Desea quitar la alabanza "+ str_titulo +" de sus favoritos ?");
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    String fecha;
                    if (dialog!= null) {
                        dialog.cancel();
                        dialog.dismiss();
                    }     

                    HM_Global.getInstance().set_Estado_Alabanza("Modificada"); 
                    
                    SimpleDateFormat formateador = new SimpleDateFormat("yyyyMMddHHmmss"); 
                    Date fechaDate = new Date(); 
                    fecha=""+formateador.format(fechaDate);                     
                    
                    bd=SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db", null, SQLiteDatabase.OPEN_READWRITE);
                    // Matches on numero only, so favourite rows with this number in any category
                    // are marked.
                    sql="update favoritos set estado='Eliminado', ult_cambio=? where numero=?";                    
                    bd.execSQL(sql, new Object[]{fecha, var_numero});                                    
                    bd.close();
                    En_Favoritos=0;
                    Mostrar_Mensaje("Alabanza quidata de Favoritos");
                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog!=null) {
                        dialog.cancel();
                        dialog.dismiss();
                    }               
                }
            });
            builder.show();        
        }
        else
            Mensaje_Inicio_Sesion();      
    }    

    public void Eliminar()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Eliminar");
        builder.setMessage("¿Desea eliminar esta alabanza de la libreria?");
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (dialog!= null) {
                    dialog.cancel();
                    dialog.dismiss();
                }          
                bd=SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db", null, SQLiteDatabase.OPEN_READWRITE);
                String fecha; 
                SimpleDateFormat formateador = new SimpleDateFormat("yyyyMMddHHmmss"); 
                Date fechaDate = new Date(); 
                fecha=""+formateador.format(fechaDate); 
                sql="UPDATE alabanzas set accion='eliminado', estado='eliminado', estado_sinc='Eliminado', ult_cambio=? "; 
                sql=sql+" where numero=?"; 
                bd.execSQL(sql, new Object[]{fecha, var_numero});                    
                bd.close();
                HM_Global.getInstance().set_Estado_Alabanza("Modificada");                                 
                finish();
                onDestroy();                       
            }                        
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (dialog!=null) {
                    dialog.cancel();
                    dialog.dismiss();
                }               
            }
        });
        builder.show();
    }        

    public void Calificar()
    {        
        String Estado_Login = Instancia.get_Estado_Login(getApplicationContext());                                   
        if (Estado_Login.compareTo("logon")==0)                            
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            final View v = getLayoutInflater().inflate(R.layout.hm_calificar, null);
            builder.setView(v);
            builder.setTitle("Evaluar Himno");
            builder.setMessage("Agrega una calificación según la utilidad de esta alabanza");

            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    RadioGroup group = (RadioGroup) v.findViewById(R.id.rg);
                    int radioButtonId = group.getCheckedRadioButtonId();
                    String value  = ((RadioButton) v.findViewById(radioButtonId)).getText().toString();
                    var_calificacion = ""+value;

                    if (dialog!=null) {
                        dialog.cancel();
                        dialog.dismiss();
                    }               
                    
                    // Reuses pbarProgreso, which must already exist. Calificar is offered only for
                    // internet songs, and Buscar created the dialog for them through
                    // Iniciar_Barra_Proceso.
                    pbarProgreso.setCancelable(false);
                    pbarProgreso.setTitle("Calificación");
                    pbarProgreso.setMessage("Enviando Calificación...");
                    pbarProgreso.show();                    
                    new Subir_Calificacion().execute("");

                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog!=null) {
                        dialog.cancel();
                        dialog.dismiss();
                    }               
                }
            });
            builder.show();        
        }   
        else
            Mensaje_Inicio_Sesion();              
    }        

    public void Modificar()
    {                
        HM_Global.getInstance().set_Estado_Alabanza("Modificada");    
        Bundle bundle = new Bundle();
        bundle.putString("var_nhimno", var_numero);        
        Intent intent= new Intent(this, HM_Agregar.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }       
   
    public void Reportar() 
    {
        Bundle bundle = new Bundle();
        bundle.putString("var_numero", var_numero);
        bundle.putString("var_titulo", var_titulo);
        bundle.putString("var_categoria", var_categoria);        
        
        Intent intent= new Intent(this, HM_Reportar.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }      

    public void Consultar_Categoria_Titulo()
    {
        bd=SQLiteDatabase.openDatabase(str_Ruta_Carpeta+var_tabla, null, SQLiteDatabase.OPEN_READONLY);
        sql="select categoria,titulo ";
        sql=sql+" from alabanzas ";
        sql=sql+" where numero=?";        
        rs=bd.rawQuery(sql,new String[]{var_numero});                  
        if(rs.moveToFirst()) {            
            var_categoria =rs.getString(0);
            var_titulo=rs.getString(1);            
        }
        rs.close();
        bd.close();
    }          
    public void Consultar_Favorito()
    {
        bd=SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db", null, SQLiteDatabase.OPEN_READONLY);
        sql="select  count(*) ";
        sql=sql+" from favoritos ";
        sql=sql+" where estado <> 'Eliminado' and categoria=? and numero=?";        
        rs=bd.rawQuery(sql,new String[]{var_categoria, var_numero});                
        if(rs.moveToFirst()) {
           En_Favoritos=rs.getInt(0);                           
        }
        rs.close();
        bd.close();
    }      

    public void Consultar_Size_Color_Letra()
    {
        bd=SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db", null, SQLiteDatabase.OPEN_READONLY);
        sql="select size_fuente, color from global ";        
        rs=bd.rawQuery(sql,null);                  
        if(rs.moveToFirst()) {
            Letra_Size=rs.getInt(0);
            Letra_Color=rs.getString(1);            
        }
        rs.close();
        bd.close();
    }          
    
    public void InvertirColor()
    {        
        if (Letra_Color.compareTo("claro")==0) 
            Letra_Color="oscuro";
        else
            Letra_Color="claro";                    
        bd=SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db", null, SQLiteDatabase.OPEN_READWRITE);
        sql="update global set color = '"+Letra_Color+"'";
        bd.execSQL(sql);                    
        bd.close();
        Buscar();
    }          
   
    public void Guardar_Size_Letra(int size)
    {
        bd=SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db", null, SQLiteDatabase.OPEN_READWRITE);
        sql="update global set size_fuente = "+size;
        bd.execSQL(sql);                    
        bd.close();
    }          
    
    public int Consultar_Audio()
    {
        int Cantidad=0;
        bd=SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"melvofen.db", null, SQLiteDatabase.OPEN_READONLY);
        sql="select  T1.numero ";
        sql=sql+" from alabanzas T1 ";
        sql=sql+" where (T1.categoria='melvofen' or T1.categoria='carpeta')  and  LOWER(T1.titulo)=?";               
        rs=bd.rawQuery(sql,new String[]{var_titulo.toLowerCase().trim()});                        
        if(rs.moveToFirst()) {             
           Cantidad=rs.getInt(0);
        } 
        rs.close();
        bd.close();
        return Cantidad;
    }    
    public void Consultar_Con_Acorde()
    {        
        if (var_categoria.compareTo("acordes")!=0)               
        {
            // consultar si la alabanza existe en acordes.
            bd=SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"melvofen.db", null, SQLiteDatabase.OPEN_READONLY);
            sql="select  T1.numero ";
            sql=sql+" from alabanzas T1 ";
            sql=sql+" where T1.categoria='acordes'  and  LOWER(T1.titulo)=?";               
            rs=bd.rawQuery(sql,new String[]{var_titulo.toLowerCase().trim()});                        
            if(rs.moveToFirst()) {             
               Con_Acorde=rs.getInt(0);
            } 
            rs.close();
            bd.close();

            // si existe crear boton de acorde
            if (Con_Acorde>0)
            {
                Button myButtom=new Button(this);
                myButtom.setId(2);
                myButtom.setTag("conacorde");                
                myButtom.setGravity(Gravity.CENTER_HORIZONTAL);
                myButtom.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources().getDrawable(R.drawable.small_conacorde), null, null, null);                                              
                myButtom.setBackgroundColor(Color.TRANSPARENT);
                LL=(LinearLayout)findViewById(R.id.LL_Dynamic2);
                // LL_Dynamic2 also receives Buscar's send button. Each code path clears the
                // container before adding its own button.
                LL.removeAllViews();                                                                               
                myButtom.setOnClickListener(new View.OnClickListener() { 
                    @Override 
                    public void onClick(View v) { 
                        // Finds the button by the id 2 set above. Its tag records which version is
                        // showing.
                        Button btn=(Button)findViewById(2);
                        if (btn.getTag().toString().compareTo("conacorde")==0)
                        {
                            btn.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources().getDrawable(R.drawable.small_sinacorde), null, null, null); 
                            btn.setTag("sinacorde");                            
                            // intercambiar categorias
                            tmp_Categoria=var_categoria;
                            tmp_Tabla=var_tabla;
                            tmp_Numero=var_numero;                            
                            
                            // Pointing the three selector fields at the chord sheet makes every
                            // later query, menu and favourite check act on that version until
                            // toggled back.
                            var_categoria="acordes";
                            var_tabla="melvofen.db";
                            var_numero=""+Con_Acorde;
                        }
                        else
                        {
                            btn.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources().getDrawable(R.drawable.small_conacorde), null, null, null); 
                            btn.setTag("conacorde");
                            // intercambiar categorias
                            var_categoria=tmp_Categoria;
                            var_tabla=tmp_Tabla;
                            var_numero=tmp_Numero;                                                        
                        }
                        // Re-checks the favourite flag for whichever version is now selected, then
                        // redraws.
                        Consultar_Favorito();
                        Buscar();
                    } 
                }); 
                LL.addView(myButtom);                          
            }
        }
    }     
        
    public void Buscar()
    {         
       if (var_tabla.compareTo("melvofen.db")==0) 
       {
           // The sixth column is the literal '', so estado_envio becomes "" for bundled songs.
           sql="select T1.texto, T1.titulo, T1.numero, T1.tono, T1.tiempo, '' ";
           sql=sql+" from alabanzas T1 ";         
           sql=sql+" left join notas T2 on T2.nota = T1.tono ";               
           sql=sql+" where T1.numero=?";
       }        
       
       if (var_tabla.compareTo("himlocal.db")==0) 
       {
           sql="select  T1.texto, T1.titulo, T1.numero, T1.tono, T1.tiempo, T1.estado ";
           sql=sql+" from alabanzas T1 ";                      
           sql=sql+" where T1.numero=?";
       }                
       
       if (var_tabla.compareTo("internet")==0)
       {
           Iniciar_Barra_Proceso("Internet", "Consultando Alabanza... ");         
           new Buscar_Alabanza_Internet().execute("");           
       }
       else
       {          
            bd=SQLiteDatabase.openDatabase(str_Ruta_Carpeta+var_tabla, null, SQLiteDatabase.OPEN_READONLY);        
            rs=bd.rawQuery(sql,new String[]{var_numero});
            String Texto="";
            String Titulo="";
            String Numero="";
            String Tono="";
            String Tiempo="";
            // With no matching row, the locals stay "", so an empty song is drawn; estado_envio
            // keeps its previous value.
            if(rs.moveToFirst()) {             
                Texto=rs.getString(0);
                Titulo=rs.getString(1);            
                Numero=rs.getString(2);
                Tono=rs.getString(3);                
                Tiempo=rs.getString(4);                                                                   
                estado_envio=rs.getString(5);                                                                                   
            }
            rs.close();
            bd.close();

           // A local song not yet shared gets an upload button with id 888, which calls
           // Enviar_Alabanza.
           if ((var_tabla.compareTo("himlocal.db")==0) && (estado_envio.compareTo("noenviado")==0))
           {
                LL=(LinearLayout)findViewById(R.id.LL_Dynamic2);
                LL.removeAllViews(); //borra todo 
                // Boton Compartir
                Button myButtom=new Button(this);
                myButtom.setId(888);
                myButtom.setGravity(Gravity.CENTER_HORIZONTAL);
                myButtom.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources().getDrawable(R.drawable.small_subir), null, null, null);                                              
                myButtom.setBackgroundColor(Color.TRANSPARENT);
                myButtom.setOnClickListener(new View.OnClickListener() { 
                    @Override 
                    public void onClick(View v) { 
                        Enviar_Alabanza();                        
                    } 
                }); 
                LL.addView(myButtom);      
            }      

           // Title format: a melvofen song numbered 12 titled Cristo shows "12 Cristo", and every
           // other category shows " Cristo ".
           if (var_categoria.compareTo("melvofen")==0) 
               str_titulo=(Numero+" "+Titulo);
            else
               str_titulo=" "+Titulo+" ";

            // llama al metodo que muestra la alabanza en pantalla            
            Mostrar_Alabanza(Tono,Tiempo,str_titulo,Texto);                                           
        }
    }  
    

     private void Cancion_Tocar(String url)
    {       
        Button mPlayButton=(Button)findViewById(R.id.btn_play_control); 
        Estado_Reproduccion="Play";                
        mPlayButton.setCompoundDrawablesWithIntrinsicBounds(getApplicationContext().getResources().getDrawable(R.drawable.small_stop), null, null, null); 
        try
        {
            mediaPlayer.setDataSource(url);
            // la preparacion del audio en red se hace fuera del hilo de la pantalla
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // Sets the seek bar range to the duration in milliseconds before starting, so
                    // progress values and seekTo share the same scale.
                    seekBar1.setMax(mediaPlayer.getDuration());                   
                    myHandler.postDelayed(Actualizar_Tiempo, 100);
                    mediaPlayer.start();
                }
            });
            mediaPlayer.prepareAsync();
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }

    }     
     
    private class Buscar_Audio_Alabanza extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            String respuesta_servidor="";
            try
            {
                URL url = new URL(Dominio+"apk/wsdl_consultar_audio.php?codigo="+var_numero_audio+"&Unikey="+Unikey);			
                URLConnection ucon = url.openConnection();            
                BufferedReader in = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "UTF-8"));
                String strLine;        
                while((strLine = in.readLine()) != null) 
                {
                    respuesta_servidor=respuesta_servidor+strLine;
                }
                in.close();
                return respuesta_servidor;
            }
            catch (Exception e)
            {
                return "0";
            }
        }

        protected void onPostExecute(String response)
        {                                
            Detener_Barra_Proceso();
            // "0" means the request failed and "false" means the server has no audio. Any other
            // reply is used as the stream URL.
            if (response.compareTo("0")==0)
            {
                Mostrar_Mensaje("Problema de conexión al consultar audio");
            }
            else if (response.compareTo("false")==0)
            {
                Mensaje_Audio();                                   
            }
            else
            {
                Cancion_Tocar(response); 
            }
        }
    }       
   
    private class Exportar_Imagen extends AsyncTask<Void, Void, Bitmap> 
    { 
        
        @Override 
        protected Bitmap doInBackground(Void... params) 
        {                      
            try 
            {
                Thread.sleep (2000);                         
                double valor_multiplicador;
                if (Screen_height<1190) valor_multiplicador=1.5; else valor_multiplicador=2;
                WebView_height=WebView_height*valor_multiplicador; 

                Bitmap image = Bitmap.createBitmap(mywebview.getWidth(), (int)WebView_height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                mywebview.draw(canvas);    
                return image;    
            } catch (Exception ee) {
                return null;
            } 
        } 

        @Override 
        protected void onPostExecute(Bitmap image) 
        {        
                // Writes a PNG at quality 100; PNG is lossless and ignores that value. The file is
                // then opened in a viewer.
                String PATH=str_Ruta_Carpeta+"captura.png"; 
                try {
                    FileOutputStream fos = new FileOutputStream(PATH);
                    image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
                catch (FileNotFoundException e) { e.printStackTrace(); }
                Detener_Barra_Proceso();
                Mostrar_Imagen(PATH);
        } 
    }         
    
   private void Mostrar_Alabanza(String v_tono, String v_tiempo, String v_titulo, String v_texto) 
   {
        //Ajuste de variables
        var_tono=v_tono;
        var_tiempo=v_tiempo;
        var_titulo=v_titulo;
        var_texto=v_texto;
        var_thimno="<html>";
        
        String color_fondo="white";
        String color_texto="black";
        String color_acorde="#0000FF";
        String color_nota="#FF0000";    
        
        // Any value other than "claro" selects the dark background with lighter chord and note
        // colours.
        if (Letra_Color.compareTo("claro")!=0)
        {
            color_fondo="black"; 
            color_texto="white"; 
            color_acorde="#B9D2FF";
            color_nota="#FFACAC"; 
        }

        //Ajuste del texto
        String Letra=var_texto.replace("|","<br>");
        Letra=Letra.replace("{","<b>");
        Letra=Letra.replace("}","</b>");      
        Letra=Letra.replace("(c)",",");      
        Letra=Letra.replace("(p)",";");      
                     
        // Para el caso de los acordes
        if (var_categoria.compareTo("acordes")==0) 
        {
            // obtener la nota original del tono
            if (isNumeric(var_tono))                 
                var_tono=De_Codigo_a_Nota(var_tono);
            
            String Nota=De_Nota_a_ID(var_tono);
            if (Nota==null)
                Nota="-0";            
            
            // si aun no hay tono elegido se toma el de la alabanza
            Acorde_Letra=MG.get_Acorde_Letra();
            // With no key chosen yet, the song's own key becomes the shared target, so no shift
            // happens on the first view.
            if (Acorde_Letra.compareTo("")==0)
            {
                Acorde_Letra=Nota;
                MG.set_Acorde_Letra(Nota);              
            }
            
            if (Acorde_Letra.compareTo(Nota)!=0)
            {
                // calcular el salto en semitonos hacia el tono elegido
                int CantidadSalto=Integer.parseInt(Acorde_Letra)-Integer.parseInt(Nota);
                if (Integer.parseInt(Nota)>Integer.parseInt(Acorde_Letra))
                {
                    int ToTemporal=12-Integer.parseInt(Nota);
                    CantidadSalto=Integer.parseInt(Acorde_Letra)+ToTemporal;
                }     
                // Only bundled and internet chord sheets are transposed; local ones keep their
                // written key.
                if (var_tabla.compareTo("melvofen.db")==0)                 
                     Letra=Cambiar_Notas(Letra,CantidadSalto);
                if (var_tabla.compareTo("internet")==0)                 
                     Letra=Cambiar_Notas(Letra,CantidadSalto);                
            }
            
            // Spaces become &nbsp; before the bold tags become font tags. Done in the other order,
            // the space inside "<font color=…>" would be replaced too and break the tag. The fixed
            // spaces keep chords aligned under the monospaced Courier text.
            Letra=Letra.replace(" ","&nbsp;");
            Letra=Letra.replace("<b>","<font color='"+color_acorde+"'>");
            Letra=Letra.replace("</b>","</font>");                        

            bd=SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"melvofen.db", null, SQLiteDatabase.OPEN_READONLY);            
            sql="select codigo, nota from notas ";
            rs=bd.rawQuery(sql,null);        
            while (rs.moveToNext()) 
            {
                // Each <codigo> placeholder becomes a coloured note name padded to the
                // placeholder's width. For "<ab>" and "D", repeat("&nbsp;", 2) adds three spaces,
                // giving four visible columns, the same as the placeholder.
                String Nota_Original=("<"+rs.getString(0)+">");
                String Nota_Final=(rs.getString(1));
                if (Nota_Original.length()>Nota_Final.length())
                    Nota_Final=Nota_Final+repeat("&nbsp;",Nota_Original.length()-Nota_Final.length()-1);
                else
                    if (Nota_Original.length()<Nota_Final.length())
                        Nota_Original=Nota_Original+repeat("&nbsp;",Nota_Final.length()-Nota_Original.length()-1);                        
                    
                Letra=Letra.replace(Nota_Original,"<font color='"+color_nota+"'>"+Nota_Final+"</font>");
            }
            rs.close();
            bd.close();                            
        }
       
        // ajustar el titulo
        txt_titulo.setText(var_titulo);
        this.setTitle(var_titulo);
                        
        var_thimno=var_thimno+"<body bgcolor="+color_fondo+" style='color:"+color_texto+";' >";
        // The title uses Letra_Size+2, the key and time line uses Letra_Size-1, and the body uses
        // Letra_Size.
        var_thimno=var_thimno+"<font size="+(Letra_Size+2)+"><b>"+var_titulo+"</b></font><br>";                
        var_thimno=var_thimno+"<font size="+(Letra_Size-1)+">TONO "+var_tono+" / "+var_tiempo+" TIEMPOS"+"</font><br><br>";                        
        if (var_categoria.compareTo("acordes")==0)        
             var_thimno=var_thimno+"<font face=Courier size="+Letra_Size+"><b>"+Letra+"</b></font>";                                                 
        else
             var_thimno=var_thimno+"<font size="+Letra_Size+">"+Letra+"</font>";                                 
           
        var_thimno=var_thimno+"</body></html>";                


        mywebview = (WebView) findViewById(R.id.webView1);
        registerForContextMenu(mywebview);        
        mywebview.getSettings().setSupportZoom(false);
        mywebview.getSettings().setBuiltInZoomControls(false);
        // The HTML is loaded with no base URL, so the page refers to nothing outside itself.
        mywebview.loadDataWithBaseURL(null, var_thimno, "text/html", "utf-8", null);               
        mywebview.setWebChromeClient(new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
        }
          
        }); 
     
   }
    
   public static String repeat(String str,int veces)
   {
       String res = str;       
       for (int x=0; x<veces; x++)        
           res=res+str;
       return res;               
       
   }
   
    private void Guardar()
    {
        String Estado_Login = Instancia.get_Estado_Login(getApplicationContext());                                   
        if (Estado_Login.compareTo("logon")==0)                            
        {
            bd=SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db", null, SQLiteDatabase.OPEN_READONLY);
            int numero=0;
            sql="select max(numero) from alabanzas";
            rs=bd.rawQuery(sql,null);
            if(rs.moveToFirst())
               numero=rs.getInt(0);
            rs.close();
            numero=numero+1;
            
            sql="select email from global";
            rs=bd.rawQuery(sql,null);
            String email="";
            if(rs.moveToFirst())
               email=rs.getString(0);
            rs.close();

            bd.close();                                  

            String fecha; 
            SimpleDateFormat formateador = new SimpleDateFormat("yyyyMMddHHmmss"); 
            Date fechaDate = new Date(); 
            fecha=""+formateador.format(fechaDate); 


            // Saved with estado 'enviado', so the copy never gets the send button or the Enviar
            // menu item.
            sql = "INSERT INTO alabanzas (numero,categoria,tono,tiempo,accion,titulo,texto,email,estado,estado_sinc, ult_cambio) Values (?,?,?,?,'nuevo',?,?,?,'enviado','Ingresado',?);";
            bd=SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db", null, SQLiteDatabase.OPEN_READWRITE);
            bd.execSQL(sql, new Object[]{numero, var_categoria, var_tono, var_tiempo, var_titulo, var_texto, email, fecha});                    
            bd.close();
            Mostrar_Mensaje("Guardado en Mis Alabanzas");
        } 
        else
            Mensaje_Inicio_Sesion();                       

    }
  
    private void Exportar()
    {
        Display display2 = getWindowManager().getDefaultDisplay();
        WebView_height = mywebview.getContentHeight();
        Screen_height = display2.getHeight();                
        Iniciar_Barra_Proceso("Exportar", "Exportando a imagen... ");                                    
        new Exportar_Imagen().execute();
    } 
    
    public void Mostrar_Imagen(String Ruta)
    {

        File imageFile = new File(Ruta);
        try 
        {
            // Creates an empty file when the write failed, so the viewer still receives an
            // existing path.
            if(!imageFile.exists())
                imageFile.createNewFile();
        
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://"+imageFile),"image/jpeg");
            startActivity(intent);
        } catch(Exception e) {
            AlertDialog alertbox = new AlertDialog.Builder(getBaseContext()).create();
            alertbox.setTitle("Warning!");
            alertbox.setMessage(e.getMessage());
            alertbox.show();        
        }          
    } 

    public String Cambiar_Notas(String texto,int ValorNum)
    {
        bd=SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"melvofen.db", null, SQLiteDatabase.OPEN_READONLY);        
        sql="select codigo, numero from notas ";
        rs=bd.rawQuery(sql,null);        
        while (rs.moveToNext()) 
        {
            String num = rs.getString(1);
            int largo = num.length();
            int nuevo_digito = Integer.parseInt(num)+ValorNum;
            // A single subtraction is enough while stored numbers are 0–11 and the shift is 1–11,
            // since their sum is at most 22.
            if (nuevo_digito>11)
                nuevo_digito=nuevo_digito-12;        
            String nuevo_numero=String.valueOf(nuevo_digito);

            String num2 = str_repeat("0",largo-nuevo_numero.length())+nuevo_numero;
            texto=texto.replace("<"+rs.getString(0)+">","["+num2+"]");
        }
        rs.close();

        sql="select numero, codigo  from notas ";
        rs=bd.rawQuery(sql,null);        
        while (rs.moveToNext()) 
        {
            texto=texto.replace("["+rs.getString(0)+"]","<"+rs.getString(1)+">");            
        }
        rs.close();
        bd.close();                
        return texto;
    }    

    private String str_repeat(String input, int count) 
    {
        String result="";
        for (int x=0; count > x; x++) 
         result=result + input;
        return result;
    }     
    
    public void Enviar_Alabanza()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enviar");
        builder.setMessage("¿Desea compartir esta alabanza en la libreria de himnos?");
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (dialog!= null) {
                    dialog.cancel();
                    dialog.dismiss();
                }                
                
                sql="update alabanzas set estado = 'enviar' where numero= ?";     
                bd=SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db", null, SQLiteDatabase.OPEN_READWRITE);
                bd.execSQL(sql, new Object[]{var_numero});                    
                bd.close();    
                estado_envio="enviar";
                LL=(LinearLayout)findViewById(R.id.LL_Dynamic2);
                LL.removeAllViews();
                Mostrar_Mensaje("Su alabanza fue enviada \n Gracias y Bendiciones!");
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog!=null) {
                    dialog.cancel();
                    dialog.dismiss();
                }               
            }
        });
        builder.show();
    }  
    
    public String De_Nota_a_ID(String Nota) 
    {
        String ID;
        bd=SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"melvofen.db", null, SQLiteDatabase.OPEN_READONLY);
        sql="select numero from notas where nota = ?";     
        ID=Nota;
        rs=bd.rawQuery(sql,new String[]{Nota});                                 
        if (rs.moveToFirst()) 
            ID=rs.getString(0);                      
        rs.close();
        bd.close();                              
        return ID;        
    }
    
    public String De_Codigo_a_Nota(String Codigo) 
    {
        String Nota;
        bd=SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"melvofen.db", null, SQLiteDatabase.OPEN_READONLY);
        sql="select nota from notas where codigo = ?";     
        Nota=Codigo;
        rs=bd.rawQuery(sql,new String[]{Codigo});                                 
        if (rs.moveToFirst()) 
            Nota=rs.getString(0);                      
        rs.close();
        bd.close();                              
        return Nota;        
    }
        
    public void Iniciar_Barra_Proceso(String Titulo, String Mensaje)
    {
        pbarProgreso = new ProgressDialog(this);
        pbarProgreso.setCancelable(false);
        pbarProgreso.setTitle(Titulo);
        pbarProgreso.setMessage(Mensaje);
        pbarProgreso.show();      
    }    
    
    public void Detener_Barra_Proceso()
    {
        // Guarded because the dialog exists only after Iniciar_Barra_Proceso has run.
        if (pbarProgreso != null)
        {
           pbarProgreso.cancel();
           pbarProgreso.dismiss();
        }   
    } 
    
    public static boolean isNumeric(String str)
    {
        boolean resultado;
        try 
        {
          Integer.parseInt(str);
          resultado = true;
        } catch (NumberFormatException excepcion) {
          resultado = false;
        }
        return resultado;
    }         
    
    public void Mostrar_Mensaje_Box(String Mensaje)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Información");
        builder.setMessage(Mensaje);
        builder.setCancelable(false);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (dialog!= null) {
                    dialog.cancel();
                    dialog.dismiss();
                }                
            }
        });
        builder.show();        
    }         
      
    public void Mostrar_Mensaje(String Mensaje)
    {
        Toast toast1 = Toast.makeText(this, Mensaje, Toast.LENGTH_LONG);
        toast1.show();   
    }     
    
    public void Mensaje_Inicio_Sesion()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sesión");
        builder.setMessage("Para esta opción debe ingresar una cuenta, desea ingresar ? ");
        
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)            
            {
                if (dialog!= null) {
                    dialog.cancel();
                    dialog.dismiss();
                }    
                Login();                                                             
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog!=null) {
                    dialog.cancel();
                    dialog.dismiss();
                }               
            }
        });
        builder.show();                 
   }     

    public void Mensaje_Audio()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Melvofen");
        builder.setMessage("No se encuentra audio de la alabanza\n¿Desea que le notifiquemos cuando este disponible ? ");
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (dialog!= null) {
                    dialog.cancel();
                    dialog.dismiss();
                }    
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog!=null) {
                    dialog.cancel();
                    dialog.dismiss();
                }               
            }
        });
        builder.show();                       
   }     
    
    private void Login()
    {                   
        Intent intent = new Intent(this,HM_Login.class);
        Bundle bundle = new Bundle();
        bundle.putString("email","");
        intent.putExtras(bundle);
        startActivity(intent); 
    }        

    private class Subir_Calificacion extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            String respuesta_servidor="FALSO";
            try
            {         
                String DirURL = Dominio+"apk/wsdl_calificar.php?"
                +"email="+URLEncoder.encode(var_email)
                +"&numero="+URLEncoder.encode(var_numero)
                +"&calificacion="+URLEncoder.encode(var_calificacion);                    
                URL url = new URL(DirURL);			
                URLConnection ucon = url.openConnection();
                BufferedReader in;
                in = new BufferedReader(new InputStreamReader(ucon.getInputStream(),"ISO-8859-15"));                                                        
                                in.close();
                respuesta_servidor="OK";
            }
            catch (Exception e)
            {
            }
            return respuesta_servidor;
        }

        protected void onPostExecute(String response)
        {                                
           if (pbarProgreso != null)                  
            {                                
               pbarProgreso.cancel(); 
               pbarProgreso.dismiss();
            }
            if (response.compareTo("OK")==0)
                Mostrar_Mensaje(" Gracias por su calificación ");
        }
    };    
        
    private class Buscar_Alabanza_Internet extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            String respuesta_servidor="";
            try
            {
                URL url = new URL(Dominio+"apk/wsdl_consultar_alabanza.php?codigo="+var_numero);			
                URLConnection ucon = url.openConnection();            
                BufferedReader in = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "UTF-8"));
                String strLine;        
                while((strLine = in.readLine()) != null) 
                {
                    respuesta_servidor=respuesta_servidor+strLine;
                }
                in.close();
                return respuesta_servidor;
            }
            catch (Exception e)
            {
                respuesta_servidor="0";
            }
            return respuesta_servidor;
        }

        protected void onPostExecute(String response)
        {         
           Detener_Barra_Proceso();
            if (response.compareTo("0")==0)
                Mostrar_Mensaje("Problema de conexión al Cargar Lista");
            else if (response.compareTo("")==0)           
                Mostrar_Mensaje(" No se puede consultar el himno");
            else
            {
                // Fields are category, tone, time, title and text. A raw comma inside the text
                // would cut field 4 short; commas written as (c) survive the split and become
                // commas in Mostrar_Alabanza.
                arr_Columna = response.split(",");
                var_categoria=arr_Columna[0];
                // The title is kept unpadded, and var_categoria is set here, so Menu and the chord
                // rendering act on the server's category.
                str_titulo=arr_Columna[3];
                Mostrar_Alabanza(arr_Columna[1],arr_Columna[2],arr_Columna[3],arr_Columna[4]);                                           
            }
        }
     }    
    
}
