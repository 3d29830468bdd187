package com.melvofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public class HM_Buscar extends Activity{

	String str_Ruta_Carpeta="";
	
	String str_tipo="";
	String str_Tabla="";
	String str_buscar="";
	
	String str_Elementos1="";
	String str_Elementos2="";
	  
	String Auxiliar="";
	String sql="";
	
	int Letra_Size=0;
	String Letra_Color="";
	
	String[] arr_Elementos1;
	String[] arr_Elementos2;
	
	ListView lvstring = null;
	
	@Override
    protected void onResume() {
        super.onResume();
        
        HM_Global objGlobal = HM_Global.getInstance();
        str_Ruta_Carpeta = objGlobal.get_Ruta_Carpeta(getApplicationContext())+"/HIM_EVG/";
        
        if (objGlobal.get_Estado_Alabanza().compareTo("Modificada") == 0) {
	    	  Buscar(null);
        }
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hm_buscar);
        
        HM_Global objGlobal = HM_Global.getInstance();
        str_Ruta_Carpeta = objGlobal.get_Ruta_Carpeta(getApplicationContext())+"/HIM_EVG/";
        
        Consultar_Size_Color_Letra();
	    LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayout1);
	    if (Letra_Color.compareTo("claro")==0) {
	    	layout.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.FondoClaro));
	    } else {
	    	layout.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.FondoOscuro));
	    }
        
        lvstring = (ListView)findViewById(R.id.listView1);
        
        objGlobal.set_Estado_Alabanza("");
        Bundle extras = getIntent().getExtras();
    	if (getIntent().getStringExtra("TIPO")!=null){
    		str_tipo = extras.getString("TIPO");
    		str_Tabla = extras.getString("TABLA");
    		setTitle("Buscar");
    		if (str_Tabla.compareTo("carpeta")==0){
    			setTitle("Carpeta");
    		}
    		if (str_Tabla.compareTo("polifonico")==0){
    			setTitle("Polifonico");
    		}
    		if (str_Tabla.compareTo("coro")==0){
    			setTitle("Coros");
    		}
    		if (str_Tabla.compareTo("melvofen")==0){
    			setTitle(str_tipo);
    			if (str_tipo.compareTo("")==0) {
					setTitle("Buscar Himno");
				}
    		}
    		if (str_Tabla.compareTo("acordes")==0){
    			setTitle("Acordes");
    		}
    		Llenar_Indice("numero","");
    	}
    	
    	/* Evento de buscar de acuerdo con lo ingresado */
        EditText editText = (EditText)findViewById(R.id.edt_titulo);
        editText.addTextChangedListener(new TextWatcher() {	
			@Override 
			public void onTextChanged(CharSequence s, int start, int before, int count) { } 
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) { Buscar(null); } 	
		});
        
        lvstring.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, final View view, int position,long id) {
		        Parametro(view.getTag()+"");
		    }
		});
    }
    
    public void Teclado_Ocultar(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    public void Teclado_Mostrar(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
    }
	
    public void Parametro(String value) {
    	String str_NomBD = "melvofen.db";
    	if (value.contains("*")) {
    		value = value.replace("*", "");
    		str_NomBD = "himlocal.db";
		}
    	
    	HM_Global objGlobal = HM_Global.getInstance();
    	objGlobal.set_Acorde_Letra("");
    	
    	Bundle bundle = new Bundle();
		bundle.putString("NHIMNO",value);
		bundle.putString("TABLA",str_NomBD);
		bundle.putString("FILTRO",str_buscar);
		Intent ventana = new Intent( this, HM_Ver.class );
		ventana.putExtras(bundle);
		startActivity(ventana);	    
	}
	
	public void Buscar(View v) {
		EditText editText = (EditText)findViewById(R.id.edt_titulo);
    	str_buscar = editText.getText().toString(); 
    	
    	if (isNumeric(str_buscar)) {
			Llenar_Indice("numero",str_buscar);
		} else {
			Llenar_Indice("titulo",str_buscar);
		}
    }
	
	public static boolean isNumeric(String cadena){
		try {
			Double.parseDouble(cadena);
			return true;
		} catch (NumberFormatException excepcion) {
			return false;
		}
	}
	
	public void himnos_libreria (String str_columna,String str_buscar) {
		Cursor c;
		SQLiteDatabase db;
		try{
			db = SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"melvofen.db", null, SQLiteDatabase.OPEN_READWRITE);
    		if (str_Tabla.compareTo("melvofen")==0) {
	    		if (str_buscar.compareTo("")==0){
	    			str_columna="numero";
	    		}
	    		if (str_tipo.compareTo("")==0) {
	    			sql = "select t1.numero, t1.titulo from alabanzas as t1 ";
		    		sql+= " where t1.categoria='"+str_Tabla+"' and t1."+str_columna+" like ? ";
		    		sql+= " order by t1."+str_columna;
				} else {
					sql = "select t1.numero, t1.titulo from alabanzas as t1 ";
					sql+= " left outer join alabanzas_tipo as t2 on t2.numero = t1.numero";
					sql+= " where t1.categoria='"+str_Tabla+"' and t1."+str_columna+" like ? ";
		    		sql+= " and t2.tipo='"+str_tipo+"'";
		    		sql+= " order by t1."+str_columna;
				}
    		} else {
    			sql = "select t1.numero, t1.titulo from alabanzas as t1 ";
    			sql+= " where t1.categoria='"+str_Tabla+"' and t1."+str_columna+" like ? ";
        		sql+= " order by t1.titulo";
    		}
    		
        	c = db.rawQuery(sql, new String[] {"%"+str_buscar+"%"});
			while (c.moveToNext()) {
				str_Elementos1 += c.getString(0)+";";
				str_Elementos2 += c.getString(1)+";";
			}
			c.close();
			db.close();
		} catch (Exception e) {
			Toast.makeText(this, " Error  "+e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	public void Llenar_Indice(String str_columna,String str_buscar){
		str_buscar = str_buscar.toUpperCase();
    	str_Elementos1="";
		str_Elementos2="";
		himnos_libreria (str_columna,str_buscar);

		if (str_Elementos1.compareTo("")!=0) {
		  	arr_Elementos1 = str_Elementos1.split(";");
		  	arr_Elementos2 = str_Elementos2.split(";");
		  	lvstring.setAdapter(new MiAdapter(this));
		} else {
			lvstring.setAdapter(null);
			Toast.makeText(this, " No se encontraron himnos "+str_tipo, Toast.LENGTH_SHORT).show();
		}
	}
	
	public class MiAdapter extends BaseAdapter {
		private Context mContext;

		public MiAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			if (arr_Elementos1 == null) {
				return 0;
			}else {
				return arr_Elementos1.length;
			}
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position){
			return 0;
		}

		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv =null ;
			Display display = getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth();
			if (convertView == null) {
				tv = new TextView(mContext);
				tv.setTextSize(19);
				tv.setPadding(16, 16, 6, 16);
				tv.setMinWidth(width);
				tv.setTypeface(null, Typeface.BOLD);
				tv.setGravity(Gravity.LEFT);
			} else {
				tv = (TextView) convertView;
			}
			
			if (str_Tabla.compareTo("melvofen")==0) {
				tv.setText(arr_Elementos1[position]+" "+arr_Elementos2[position]);
			} else {
				tv.setText(arr_Elementos2[position]);
			}
			
			tv.setTag(arr_Elementos1[position]);
			if (Letra_Color.compareTo("claro")==0) {
				tv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.TextoOscuro));
			} else{
				tv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.TextoClaro));
			}
			return tv;
		}
	}
	
	public void Consultar_Size_Color_Letra() {
		SQLiteDatabase db;
		Cursor c;
		
		db = SQLiteDatabase.openDatabase(str_Ruta_Carpeta+"himlocal.db", null, SQLiteDatabase.OPEN_READONLY);
		sql = "select size_fuente, color from global ";
		c = db.rawQuery(sql, null);
		if (c.moveToFirst()) {
			Letra_Size = c.getInt(0);
			Letra_Color = c.getString(1);
		}
		c.close();
		db.close();
	}
	
	public void Volver (View v) {
		finish();
	 	onDestroy();
	}
	
	public void Mostrar_Mensaje(String str_mensaje) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Informacion");
		builder.setMessage(str_mensaje);
		builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialogInterface, int which) {
		    	if (dialogInterface != null) {
            		dialogInterface.cancel();
            		dialogInterface.dismiss();
        		}
		    }
		});
		builder.show();
	}

}
