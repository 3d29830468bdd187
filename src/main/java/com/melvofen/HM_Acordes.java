/*
 * Lets the user pick one row of the notas table in melvofen.db and stores that row's numero in the
 * shared HM_Global instance. onCreate first sets the folder path, then calls Llenar_Indice.
 * Llenar_Indice reads the current value from the instance and fills two parallel arrays with the
 * matching rows. NotasAdapter then draws one bold, centred cell per row and highlights the current
 * value in cyan. Tapping a cell writes its code back to the instance and closes the screen.
 */
package com.melvofen;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class HM_Acordes  extends  Activity {
	
	/**
	 * Parallel arrays: index i of Arr_Codigos and index i of Arr_Valores come from the same row.
	 * They start empty, so the grid shows no cells if the query fails or finds nothing.
	 */
	String[] Arr_Codigos=new String[0];
	String[] Arr_Valores=new String[0];
	/**
	 * The value current when the screen opened. Its length filters the query, and it is compared
	 * with each code to choose the highlighted cell.
	 */
	String var_tono="";
	String str_Ruta_Carpeta = "";
	HM_Global Instancia = HM_Global.getInstance();
	
	// O N  C R E A T E
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		 super.onCreate(savedInstanceState);
         requestWindowFeature(Window.FEATURE_NO_TITLE );
         setContentView(R.layout.hm_acordes);
         
         // Must be set before Llenar_Indice, which opens melvofen.db inside this folder.
         str_Ruta_Carpeta = Instancia.get_Ruta_Carpeta(getApplicationContext()) + "/HIM_EVG/";         
         ((TableRow) findViewById(R.id.tableRow0)).setBackgroundColor(Color.BLACK);         
         TextView titulo = ((TextView) findViewById(R.id.textView1));
         titulo.setTextColor(Color.WHITE);
         titulo.setTextSize(23);
         titulo.setText("Cambiar Acorde");         
         
         // Runs before the adapter is attached, because getCount reads Arr_Valores.length.
         Llenar_Indice();
         
         GridView gridview = (GridView) findViewById(R.id.gridView1);
         gridview.setAdapter(new NotasAdapter(this));

         gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The tag holds the row's numero set in getView, so the stored value is the code and
            // not the displayed nota.
            @Override public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
            {  Instancia.set_Acorde_Letra(v.getTag().toString()); finish(); onDestroy(); }  });
	 
	}//------------------------------------------- Fin del Metodo onCreate ---------------------------------
	
	public void Llenar_Indice() {
	    SQLiteDatabase db;
	    String str_Codigos = "";
	    String str_Valores = "";
 
	    try
	    {
	        var_tono = Instancia.get_Acorde_Letra();
	    	db = SQLiteDatabase.openDatabase(str_Ruta_Carpeta + "melvofen.db", null, SQLiteDatabase.OPEN_READWRITE);
	    	
	    	String query = "select t1.numero, t1.nota from notas as t1 ";
	    	// Keeps only codes as long as the current one. For example, a current value of "12"
	    	// gives "length(t1.numero) = 2", and an empty value gives length 0.
	    	String where=" where length(t1.numero) = "+var_tono.length();
   	         
	         Cursor c = db.rawQuery( query + where + " order by t1.numero", null );   

	         while ( c.moveToNext() )
	         {   str_Codigos+=c.getString(0)+";";
	             str_Valores+=c.getString(1)+";";    }
	         c.close();
	         db.close();
	         
	         // Splitting an empty string would give [""], which would add one blank cell. The
	         // arrays are therefore replaced only when at least one row was read.
	         if ( str_Codigos.compareTo("")!=0 )
	         {   Arr_Codigos =  str_Codigos.split(";");
	             Arr_Valores = str_Valores.split(";");   }
	     }
	     catch ( Exception e )
	     {   Toast.makeText(this," Error  "+e.getMessage(),Toast.LENGTH_LONG).show();   }   
	}
	
	/**
	 * Displays the arrays filled by Llenar_Indice. getItem and getItemId return fixed values, so
	 * clicks rely on the view tag instead.
	 */
	public class NotasAdapter extends BaseAdapter {
	    private Context mContext;
	 
	    public NotasAdapter(Context c)
	    {  mContext = c;   }
	 
	    public int getCount()
	    {  return Arr_Valores.length;  }
	 
	    public Object getItem(int position)
	    {   return null;  }
	 
	    public long getItemId(int position)
	    {  return 0;  }
	 
	    // create a new TextView for each item referenced by the Adapter
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	      TextView textView;
	      // A recycled view keeps the styling set when it was created. Its background, text and
	      // tag are reset below so it shows no stale highlight or code.
	      if (convertView == null)
	      {
	         textView = new TextView(mContext);
	         textView.setTextSize(23);
	         textView.setPadding(0, 50, 0, 50);
	         textView.setTypeface(null, Typeface.BOLD);
	         textView.setGravity(Gravity.CENTER);
	      }
	      else
	      {
	         textView = (TextView) convertView;
	      }
	 
	      if ( var_tono.compareTo(Arr_Codigos[position])==0 )
	      {
	         textView.setBackgroundColor(Color.CYAN);
	      }
	      else
	      {
	         textView.setBackgroundColor(Color.TRANSPARENT);
	      }
	      textView.setText( ""+Arr_Valores[position]);
	      textView.setTag(""+Arr_Codigos[position]);

	      return textView;
	    }
	 }	
}
