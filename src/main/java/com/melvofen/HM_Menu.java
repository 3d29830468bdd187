/*
 * Builds a six-row menu where each row shows an icon, a title and a description, and opens the
 * HM_Buscar search screen when a search row is tapped. onCreate splits two semicolon-separated
 * strings into parallel arrays of titles and descriptions. convertToHash pairs the arrays by index
 * into maps keyed "Titulo" and "Texto", and setData binds those maps to the list through
 * MySimpleAdapter. The click listener reads back the row tag that the adapter sets to the title.
 * Icons are picked by row position, so the order of the option strings must match the icon order
 * in getView.
 */
package com.melvofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

public class HM_Menu extends Activity {
	  ListView listview1;
	  String[] arr_textos;
	
	  HashMap<String, String> entry;
	  static LinkedList<HashMap<String, String>> data;
	  
	  
	  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hm_menu);
		
       
        
        // The trailing ';' gives no seventh entry, because String.split drops trailing empty
        // strings, so both arrays hold six items.
        String opciones = "Buscar;"+
        		"Devocional;"+
        		"Congregacional;"+
        		"Predicación;"+
        		"Fúnebre;"+
        		"Volver;";
        
        String textos = "Buscar Himno específico;"+
        		"Himnos para iniciar el culto;"+
        		"Himnos con motivo del culto;"+
        		"Himnos de llamamientos;"+
        		"Himnos de servicio fúnebres;"+
        		"Volver al menu principal;";
        
        String[] arr_opciones = opciones.split(";");
        arr_textos = textos.split(";");
        
        
        // This must come after arr_textos is assigned, since convertToHash reads descriptions from
        // that field by the same index.
        data = this.convertToHash(arr_opciones); 
        // setData also assigns listview1, so it has to run before the listener is attached below.
        setData(data);
        
        listview1.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,  int i, long id) 
			{
				// The tag is the row's "Titulo" value, set in getView; compareTo returning 0 means
				// the strings are equal.
				String tag_elemento = view.getTag().toString();
						
				if (tag_elemento.compareTo("Buscar")==0) Buscar();
				if (tag_elemento.compareTo("Devocional")==0) Buscar_Tipo("Devocional");
				if (tag_elemento.compareTo("Congregacional")==0) Buscar_Tipo("Congregacional");
				// The shown title keeps its accent but the type sent on is unaccented:
				// "Predicación" opens the search with "Predicacion", and "Fúnebre" with "Funebre".
				if (tag_elemento.compareTo("Predicación")==0) Buscar_Tipo("Predicacion");
				if (tag_elemento.compareTo("Fúnebre")==0) Buscar_Tipo("Funebre");
				if (tag_elemento.compareTo("Volver")==0)
				{
					finish();
					onDestroy();
				}
				 
			 }
			});

	}


	/**
	 * Opens the search with an empty TIPO, unlike Buscar_Tipo, and the same "melvofen" TABLA.
	 */
	public void Buscar()
	{
		Bundle bundle = new Bundle();
		bundle.putString("TIPO","");
		bundle.putString("TABLA", "melvofen");
		
		Intent i = new Intent(this, HM_Buscar.class);
		i.putExtras(bundle);
		startActivity(i);
	}
	
	public void Buscar_Tipo(String tipo)
	{
		Bundle bundle = new Bundle();
		bundle.putString("TIPO",tipo);
		bundle.putString("TABLA", "melvofen");
		
		Intent i = new Intent(this, HM_Buscar.class);
		i.putExtras(bundle);
		startActivity(i);
	}
	
	 /**
	  * Maps "Titulo" to text1 and "Texto" to text2 of each hm_elementos row, then looks up the
	  * list view and attaches the adapter.
	  */
	 private void setData(LinkedList<HashMap<String, String>> dat)
	 {
		 String[] from = {"Titulo","Texto"};
		 int[] to = {android.R.id.text1,android.R.id.text2};
			
		 MySimpleAdapter adapter = new MySimpleAdapter(getApplicationContext(), dat, R.layout.hm_elementos,from,to);
		 listview1 = (ListView)findViewById(R.id.listView_paises);
		 listview1.setAdapter(adapter);
	 }
	 
	  /**
	   * Pairs the title at index i with arr_textos[i], so ["Buscar", "Devocional"] becomes
	   * [{Titulo=Buscar, Texto=Buscar Himno específico}, {Titulo=Devocional, Texto=Himnos para
	   * iniciar el culto}]. If arr_textos is shorter than nums, the index error is rethrown as a
	   * RuntimeException.
	   */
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
	  * Shows an "Información" dialog with the given text and one "Aceptar" button that closes it.
	  */
	 public void Mostrar_Mensaje(String mensaje)  
	 {

		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setTitle("Información");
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
	

	 /**
	  * Keeps its own reference to the row maps so that getView can read the title and description
	  * for each position.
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
		        // A new row is inflated only when there is no recycled view, so every field below
		        // is set again for each position rather than carried over from an earlier row.
		        if (convertView == null) { convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hm_elementos, null); }
		        	convertView.setTag(results.get(position).get("Titulo"));
		            ImageView img = (ImageView) convertView.findViewById(R.id.ImageView01);
		            
		            
		            Bitmap imagen_mostrar = null;
		           
		            // Positions 0 to 5 match the six menu entries in order. Any other position
		            // leaves the bitmap null, which clears whatever image a recycled row held.
		            if (position== 0)
		            {
		            	imagen_mostrar = BitmapFactory.decodeResource(getResources(), R.drawable.menu_buscar);
		            }
		            if (position== 1)
		            {
		            	imagen_mostrar = BitmapFactory.decodeResource(getResources(), R.drawable.menu_adoracion);
		            }
		            if (position== 2)
		            {
		            	imagen_mostrar = BitmapFactory.decodeResource(getResources(), R.drawable.menu_congregacion);
		            }
		            if (position== 3)
		            {
		            	imagen_mostrar = BitmapFactory.decodeResource(getResources(), R.drawable.menu_llamamiento);
		            }
		            if (position== 4)
		            {
		            	imagen_mostrar = BitmapFactory.decodeResource(getResources(), R.drawable.menu_funebre);
		            }
		            if (position== 5)
		            {
		               	imagen_mostrar = BitmapFactory.decodeResource(getResources(), R.drawable.menu_volver);
		            }
		          
		            img.setImageBitmap(imagen_mostrar);
		            img.setPadding(0, 0, 20, 0);
		          
		            
		            TextView text1 = (TextView)convertView.findViewById( android.R.id.text1);
		            text1.setTextColor(Color.rgb(100,200,250));
		            text1.setText(results.get(position).get("Titulo"));
		            
		            TextView text2 = (TextView)convertView.findViewById( android.R.id.text2);
		            text2.setTextColor(Color.rgb(0,150,240));
		            text2.setText(results.get(position).get("Texto"));

		        
		        return convertView;
		    } 
	 }
	}
