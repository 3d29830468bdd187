/*
 * Shows the account menu to a logged-in user. onCreate asks the HM_Global singleton for the login
 * state. On "logon" it sets the praise state to "Session" and builds the menu, while "logoff" or
 * "lognull" hands over to HM_Login. onResume runs after onCreate and on every return to the
 * screen, and closes it when the praise state reads "SinSession". Crear_Menu fills parallel arrays
 * of titles, descriptions and drawable ids by row position. convertToHash, setData and
 * MySimpleAdapter turn these into list rows whose tag is the title the click listener switches on.
 */
package com.melvofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

public class HM_MiCuenta extends Activity {
	  
    HashMap<String, String> entry;
	static LinkedList<HashMap<String, String>> data;
	
	 ListView listview1;
	 
	 String[] arr_textos;
	 /**
	  * Only indices 0 to 5 are filled, in Crear_Menu; getView reads this array by row position, so
	  * it must be filled before the list draws.
	  */
	 int[] arr_imagenes = new int[10];
	 String Dominio ="";
 
	 @Override
	 protected void onResume ()
	 {
		 super.onResume();
		 
		 // Compares the stored praise state rather than the login state, so setting "SinSession"
		 // closes this screen the next time it resumes.
		 HM_Global hm = HM_Global.getInstance();
       	 String estado_alabanza = hm.get_Estado_Alabanza();
        
       
       	 if (estado_alabanza.compareTo("SinSession")==0)
       	 {	
       		Volver();
       	 }
	 }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hm_micuenta);
		
		setTitle("Mi Cuenta");
        HM_Global hm = HM_Global.getInstance();
        Dominio = hm.get_Dominio();
        
        String estado_login = hm.get_Estado_Login(getApplicationContext());
        
        
        // The three checks are independent. Any value other than "logon", "logoff" or "lognull"
        // builds no menu and opens no login.
        if (estado_login.compareTo("logon")==0)
        {	
            HM_Global.getInstance().set_Estado_Alabanza("Session");
        	Crear_Menu();
        }
       
        if (estado_login.compareTo("logoff")==0)
        {	
            Login();
        }
   	
        if (estado_login.compareTo("lognull")==0)
        {	
            Login();
        }
        
        
	}

	 /**
	  * finish() removes this screen from the back stack, so leaving the login screen does not come
	  * back to an empty account menu.
	  */
	 private void Login ()
     {
     	
    	 Intent i = new Intent(this, HM_Login.class);
    	
    	 finish();
 		 startActivity(i);
 		 onDestroy();
     }
    
    public void Crear_Menu()
	{
		 // The descriptions string has no trailing ';' while the titles string does; split drops
		 // the trailing empty string, so both still yield six entries.
		 String opciones_menu = "Mis Datos;"+
        		"Favoritos;"+
        		"Mis Alabanzas;"+
        		"Sincronizar Contenido;"+
        		"Comunidad;"+
        		"Volver;";

		 String opciones_texto = "Modificar datos de mi cuenta;"+
		                         "Listado de alabanzas favoritas;"+
		                         "Listado de alabanzas ingresadas;"+
		                         "Sincroniza mis alabanzas y favoritos;"+
		                         "Noticias y avisos comunidad H.E.;"+
		                 		"Volver al menu principal";
		            
        
        String[] arr_opciones = opciones_menu.split(";");
        arr_textos = opciones_texto.split(";");
       
        // The order must match opciones_menu, because getView takes the icon for row n from
        // arr_imagenes[n]. For example, row 3, "Sincronizar Contenido", shows sincronizar.
        arr_imagenes[0]=R.drawable.perfil;
        arr_imagenes[1]=R.drawable.favoritos;
        arr_imagenes[2]=R.drawable.alabanzas;
        arr_imagenes[3]=R.drawable.sincronizar;
        arr_imagenes[4]=R.drawable.comunidad;
        arr_imagenes[5]=R.drawable.volver;
        
        // This runs after arr_textos is set, since convertToHash reads it by index. setData
        // assigns listview1 before the listener is attached.
        data = this.convertToHash(arr_opciones); 
        setData(data);
        
        listview1.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,  int i, long id) 
			{
						
				// The tag is the row title set in getView, so each comparison must use the exact
				// title text from opciones_menu.
				String tag_elemento = view.getTag().toString();
				if (tag_elemento.compareTo("Mis Datos")==0) Perfil();
				if (tag_elemento.compareTo("Mis Alabanzas")==0) Mis_Alabanzas();
				if (tag_elemento.compareTo("Favoritos")==0) Favoritos();
				if (tag_elemento.compareTo("Sincronizar Contenido")==0) Sincronizar();
				if (tag_elemento.compareTo("Comunidad")==0) Comunidad();
				if (tag_elemento.compareTo("Volver")==0) Volver();
				 
			 }
		  });

		}
	
	 private void setData(LinkedList<HashMap<String, String>> dat)
	 {
		 String[] from = {"Titulo","Texto"};
		 int[] to = {android.R.id.text1,android.R.id.text2};
			
		 MySimpleAdapter adapter = new MySimpleAdapter(getApplicationContext(), dat, R.layout.hm_elementos,from,to);
		 listview1 = (ListView)findViewById(R.id.listView1);
		 listview1.setAdapter(adapter);
	 }
	 
	  public LinkedList<HashMap<String,String>> convertToHash(String[] nums)
		 {
			
			 LinkedList<HashMap<String,String>> list = new LinkedList<HashMap<String,String>>();
			 try{
				 for (int i=0;i<nums.length;i++)
				 {
					 HashMap<String,String> datos = new HashMap<String,String>();
					 
					 datos.put("Titulo",nums[i]);
					 datos.put("Texto",arr_textos[i]);
					  
					 list.add(datos);
				 }
			
	 
		
		 }catch (Exception e) {
			 
			 throw new RuntimeException(e);
		 }
		 return list;
		
		 }
	 
	 
	  /**
	   * Opens the profile editor with no extras.
	   */
	  public void Perfil()
	  {
	    
	    Intent i = new Intent(this, HM_Perfil_Editar.class);
	    startActivity(i);
	  }
	  
	  
	  public void Mostrar_Mensaje(String mensaje)  
	 {

		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setTitle("Mensaje");
		   builder.setMessage(mensaje);
		   builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() { 
		       public void onClick(DialogInterface dialog, int which) {
		           if (dialog != null) {
		               dialog.cancel(); 
		               dialog.dismiss();
		           }
		       }
		   });
		   builder.show();

	 }
	 
	 public void Mis_Alabanzas()
	 {
		 Bundle bundle = new Bundle();
		 // The filter string holds a marker between pipes followed by seven ';' separators with
		 // empty fields. It differs from the one in Favoritos only in the marker, MISALABANZAS
		 // here versus FAVORITOS.
		 bundle.putString("FILTROS","|MISALABANZAS|;;;;;;;");
		
		 Intent i = new Intent(this, HM_Resultado_Busqueda.class);
		 i.putExtras(bundle);
		 startActivity(i);
	 }
	 
	 public void Favoritos()
	 {
		 Bundle bundle = new Bundle();
		 bundle.putString("FILTROS","|FAVORITOS|;;;;;;;");
		
		 Intent i = new Intent(this, HM_Resultado_Busqueda.class);
		 i.putExtras(bundle);
		startActivity(i);
	 }
	 
	 /**
	  * Sincronizar and Comunidad open their screens with no extras.
	  */
	 public void Sincronizar()
	 {
		 Intent i = new Intent(this, HM_Sincronizar.class);
		 startActivity(i);
	 }
	 
	 public void Comunidad()
	 {
		 Intent i = new Intent(this, HM_Comunidad.class);
		 startActivity(i);
	 }
	 
	 /**
	  * Closes this screen. It is used both by the "Volver" row and by onResume when the session
	  * state is "SinSession".
	  */
	 public void Volver()
	 {
		 finish();
		 onDestroy();
	 }
	
	 
	 
	 /**
	  * Same row binding as the main menu's adapter, but the icon comes from arr_imagenes instead
	  * of a fixed chain of position checks.
	  */
	 public class MySimpleAdapter extends SimpleAdapter {
		    private LinkedList<HashMap<String, String>> results;
		    
		    public MySimpleAdapter(Context context, LinkedList<HashMap<String, String>> results, int resource, String[] from, int[] to) 
		    {
		        super(context, results, resource, from, to);
		        this.results = results;
		    }

		    @Override
		    public View getView(int position, View convertView,ViewGroup parent) 
		    {
		        // Recycled rows are reused as they are, so the tag, icon and both texts are set
		        // again below for every position.
		        if (convertView == null) { convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hm_elementos, null); }
		        	convertView.setTag(results.get(position).get("Titulo"));
		            ImageView img = (ImageView) convertView.findViewById(R.id.ImageView01);
		            // The bitmap is decoded from the drawable id on every getView call; nothing is
		            // cached between rows.
		            img.setImageBitmap(BitmapFactory.decodeResource(getResources(), arr_imagenes[position]));
		            img.setMinimumHeight(10);
		            img.setMaxHeight(10);
		            img.setMinimumWidth(20);
		            img.setPadding(0, 0, 20, 0);
		          
		            
		            TextView text1 = (TextView)convertView.findViewById( android.R.id.text1);
		            text1.setTextColor(Color.WHITE);
		            text1.setText(results.get(position).get("Titulo"));
		            
		            TextView text2 = (TextView)convertView.findViewById( android.R.id.text2);
		            text2.setTextColor(Color.rgb(200,230,250));
		            text2.setText(results.get(position).get("Texto"));

		        
		        return convertView;
		    } 
	 }
	 
	 
	}
