/*
 * Lists hymns as search results from one of four sources, chosen by the first ';'-separated field
 * of the FILTROS extra: favourites or the user's own hymns in himlocal.db, a filtered query on
 * melvofen.db, or pages fetched from a web service. Each source writes rows into the shared
 * str_Contenido text as "numero,titulo,categoria,a,b;", with Internet rows carrying a rating as a
 * sixth column. Llenar_Listview parses that text into the itemview list, which MySimpleAdapter
 * renders. Tapping a row opens HM_Ver with its number and source. Internet results are paged:
 * scrolling to the end raises Pagina and starts another background fetch, and En_Proceso blocks
 * overlapping loads until Detener_Barra_Proceso clears it. onCreate sets the folder path, theme
 * and arr_filtros that every other method reads.
 */
package com.melvofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class HM_Resultado_Busqueda extends Activity {
	/**
	 * Scratch arrays from splitting str_Contenido into rows and columns. arr_Columna is also
	 * reused by getView, which re-splits each row's "datos" string.
	 */
	String[] arr_Fila, arr_Columna;

	String str_Tabla = "", str_tipo = "";
	String str_Ruta_Carpeta = "";

	String Dominio = "";

	int Letra_Size = 0;
	String Letra_Color = "";

	/**
	 * Holds the first visible position from the last scroll callback. A page is requested only
	 * when this changes, so repeated onScroll calls at one position do not start duplicate
	 * downloads.
	 */
	int lastitem = 0;

	ListView listview1 = null;
	HashMap<String, String> entry = null;
	LinkedList<HashMap<String, String>> itemview=null;
	MySimpleAdapter sAdapter = null;

	/**
	 * The FILTROS extra split on ';'. Index 0 picks the mode. In advanced mode, indexes 1-5 toggle
	 * categories, 6 and 7 choose title and text matching, 8 is the search text, 9 the tone and 10
	 * the tempo.
	 */
	String[] arr_filtros = null;

	/**
	 * True while an Internet page loads. It is set before the task starts and cleared only in
	 * Detener_Barra_Proceso, so scrolling cannot queue a second page meanwhile.
	 */
	boolean En_Proceso = false;

	String Auxiliar = "";
	String str_buscar = "";
	View v = null;
	/**
	 * Page number sent to the web service. A new search resets it to 1, and each scroll-triggered
	 * load adds 1.
	 */
	int Pagina = 1;

	/**
	 * Result rows filled by the query methods or the web service and consumed by Llenar_Listview.
	 * Buscar resets it to "", so a failed query shows the no-results message instead of old rows.
	 */
	String str_Contenido = "";

	String str_acorde="Todos", str_tiempo="Todos";
	String str_filtros="";

	ProgressDialog pbarProgreso = null;

	HM_Global Instancia=HM_Global.getInstance();
	
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate clears this state, so a search reruns here only when another screen has marked
		// it "Modificada" while this one was paused.
		if (HM_Global.getInstance().get_Estado_Alabanza().compareTo("Modificada")== 0) {
			Buscar(null);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hm_resultado_busqueda);

		Dominio=Instancia.get_Dominio();
		// Must be set before Consultar_Size_Color_Letra and every query, because they open
		// databases under this folder.
		str_Ruta_Carpeta =Instancia.get_Ruta_Carpeta(getApplicationContext())+"/HIM_EVG/";

		Instancia.set_Estado_Alabanza("");

		// Runs before the layout is coloured, because Letra_Color picks the light or dark
		// background below and the text colours in getView.
		Consultar_Size_Color_Letra();

		EditText edt_titulo = (EditText) findViewById(R.id.edt_titulo);

        LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearLayout1);
		if(Letra_Color.compareTo("claro")==0){
        	ll1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.FondoClaro));
        }else{
        	ll1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.FondoOscuro));
        }

        listview1 = (ListView) findViewById(R.id.listView1);
        itemview=new LinkedList<HashMap<String, String>>();

		// Bundle contiene los parametro que se envian de otra clase
		Bundle extras = getIntent().getExtras();

		// Without FILTROS no list is loaded and no scroll or click listeners are attached.
		if(getIntent().getStringExtra("FILTROS") != null){

			str_filtros = extras.getString("FILTROS");

			arr_filtros = str_filtros.split(";");//Separar los filtros enviados

			// In local modes the field's text becomes the LIKE pattern. An empty field gives '%%',
			// which matches every non-null title.
			str_buscar = edt_titulo.getText().toString();

			if (arr_filtros[0].compareTo("|FAVORITOS|")== 0) {
				this.setTitle("Favoritos");
				Llenar_Favoritos();
				Llenar_Listview();
			}
			if (arr_filtros[0].compareTo("|MISALABANZAS|")== 0) {
				this.setTitle("Mis Alabanzas");
				Agregar_Boton();
				Llenar_MisAlabanzas();
				Llenar_Listview();
			}
			if (arr_filtros[0].compareTo("|INTERNET|")== 0) {
				this.setTitle("Buscar en Internet");

				if (!Instancia.get_VerificaConexion(getApplicationContext())) {
					Mostrar_Mensaje("Para esta opci\u00f3n debe tener una conexi\u00f3n activa");
				} else {
					En_Proceso = true;
					Pagina = 1;
					Iniciar_Barra_Proceso("Alabanzas", "Cargando mas Alabanzas... ");
					new Llenar_Alabanzas_Internet().execute("");
				}
			}
            if (arr_filtros[0].compareTo("|AVANZADA|")== 0) {
                this.setTitle("Busqueda Avanzada");
				edt_titulo.setEnabled(false);
				// Advanced mode takes its text from the filters and locks the field, so Buscar
				// reuses the same text.
				str_buscar = arr_filtros[8];
				str_acorde = arr_filtros[9];
				str_tiempo = arr_filtros[10];
                edt_titulo.setText(str_buscar);
                Llenar_Indice(arr_filtros[8]);
				Llenar_Listview();
            }

			listview1.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
									 int visibleItemCount, int totalItemCount) {

					// Paging applies only in Internet mode and only when no load is running.
					if (arr_filtros[0].compareTo("|INTERNET|")== 0 && !En_Proceso) {

						int currentPosition = firstVisibleItem;

						if (lastitem != currentPosition) {
							// hemos llegado al final de la lista
							lastitem = currentPosition;
							// True when the last row is visible. For example, first 10 plus 8
							// visible equals 18 total, so page Pagina+1 is requested.
							if (firstVisibleItem + visibleItemCount == totalItemCount) {
								En_Proceso = true;
								Pagina++;
								Iniciar_Barra_Proceso("Alabanzas","Cargando mas Alabanzas... ");
								new Llenar_Alabanzas_Internet().execute("");
							}

						}
					}
				}

				@Override
				public void onScrollStateChanged(AbsListView view,
												 int scrollState) {
				}

			});

			// Eventos de clic al item
            listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getView sets each row's tag to its numero; rows with an empty tag are
                    // ignored.
                    if (view.getTag().toString().compareTo("") != 0) {
                        String tabla = "";

                        if (arr_filtros[0].compareTo("|AVANZADA|") == 0) {
                            tabla = "melvofen.db";
                        }
                        if (arr_filtros[0].compareTo("|MISALABANZAS|") == 0) {
                            tabla = "himlocal.db";
                        }
                        if (arr_filtros[0].compareTo("|INTERNET|") == 0) {
                            tabla = "internet";
                        }
                        // Favorites are listed from himlocal.db but opened from melvofen.db.
                        if (arr_filtros[0].compareTo("|FAVORITOS|") == 0) {
                            tabla = "melvofen.db";
                        }

                        Parametro("" + view.getTag(), tabla);
                    }

                }
            });
		}
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	public void Agregar_Boton() {

		LinearLayout v = (LinearLayout) findViewById(R.id.LL_Dynamic2);

		// Clearing first keeps repeated calls from Buscar from stacking extra buttons.
		v.removeAllViews();
		Button btn = new Button(this);

		btn.setId(2);

		btn.setGravity(Gravity.CENTER_HORIZONTAL);
		btn.setCompoundDrawablesWithIntrinsicBounds(
				getApplicationContext().getResources().getDrawable(
						R.drawable.small_nuevo), null, null, null);
		btn.setBackgroundColor(Color.TRANSPARENT);
		btn.setTag("Agregar Alabanza");

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Agregar_Alabanza();
			}
		});
		v.addView(btn);

	}

	public void Agregar_Alabanza() {
		Intent siguiente = new Intent(this, HM_Agregar.class);
		startActivity(siguiente);
	}

	/**
	 * Reruns the current mode's query with the field's text. It removes as many head entries from
	 * itemview as the list shows; that equals the list size, since the adapter wraps itemview.
	 * Detaching the adapter makes getCount zero, so Llenar_Listview builds a fresh adapter.
	 */
	public void Buscar(View view) {
		int i = 0;
		int total = 0;

		EditText edt_titulo = (EditText) findViewById(R.id.edt_titulo);

		str_buscar = edt_titulo.getText().toString();
		str_Contenido = "";

		// Limpiar el listview1 y volver a llenar con los resultados de la
		// consulta
		total = listview1.getCount();
		if (total > 0) {
			for (i = 0; i < total; i++) {
				itemview.remove();
			}
			sAdapter.notifyDataSetChanged();
			listview1.setAdapter(null);
		}

		str_buscar = edt_titulo.getText().toString();

		if (arr_filtros[0].compareTo("|FAVORITOS|") == 0) {
			this.setTitle("Favoritos");
			Llenar_Favoritos();
			Llenar_Listview();
		}
		if (arr_filtros[0].compareTo("|MISALABANZAS|") == 0) {
			this.setTitle("Mis Alabanzas");
			Agregar_Boton();
			Llenar_MisAlabanzas();
			Llenar_Listview();
		}
		if (arr_filtros[0].compareTo("|INTERNET|") == 0) {
			this.setTitle("Buscar en Internet");

			if (!Instancia.get_VerificaConexion(getApplicationContext())) {
				Mostrar_Mensaje("Para esta opci\u00f3n debe tener una conexi\u00f3n activa");
			} else {
				En_Proceso = true;
				Pagina = 1;
				Iniciar_Barra_Proceso("Alabanzas", "Cargando mas Alabanzas... ");
				new Llenar_Alabanzas_Internet().execute("");
			}
		}
        if (arr_filtros[0].compareTo("|AVANZADA|") == 0) {
            this.setTitle("Busqueda Avanzada");
			// Writes the field text back into index 8, so Llenar_Indice and later searches use it.
			edt_titulo.setText(arr_filtros[8] =str_buscar);
			Llenar_Indice(arr_filtros[8]);
			Llenar_Listview();
        }

	}

	/**
	 * HM_Ver receives the number, the source (a database file name or "internet") and the search
	 * text. The global Acorde_Letra value is reset to an empty string before the screen opens.
	 */
	public void Parametro(String numero, String tabla) {
		Bundle bundle = new Bundle();

		HM_Global.getInstance().set_Acorde_Letra("");

		bundle.putString("NHIMNO", numero);
		bundle.putString("TABLA", tabla);
		bundle.putString("FILTRO", str_buscar);

		Intent intent = new Intent(HM_Resultado_Busqueda.this, HM_Ver.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Rows in str_Contenido are split on ';' and columns on ','. Titles arrive with ',' and ';'
	 * already turned into "(c)" and "(p)". Every row needs at least 5 columns, and 6 for Internet
	 * rows, or the RuntimeException below ends the activity. Java's split drops trailing empty
	 * strings, so a local row such as "12,Santo(c) santo,melvofen, , ,;" gives one row of 5
	 * columns.
	 */
	public void Llenar_Listview() {
		if (str_Contenido.compareTo("") != 0) {
			arr_Fila = str_Contenido.split(";");

			try {
				for (int i = 0; i < arr_Fila.length; i++) {
					arr_Columna = arr_Fila[i].split(",");
					// datos keeps columns 0, 1, 3 and 4, while categoria and rating go under their
					// own keys. For example, "12,Santo(c) santo,melvofen, , " gives datos
					// "12,Santo(c) santo, , " and categoria "melvofen".
					String datos = arr_Columna[0] + "," + arr_Columna[1] + ","
                            + arr_Columna[3] + "," + arr_Columna[4];

					//Creating new HashMap
					entry = new HashMap<String, String>();

					entry.put("categoria", arr_Columna[2]);
					if (arr_filtros[0].compareTo("|INTERNET|")== 0) {
						entry.put("calificacion", arr_Columna[5]);
					}

					entry.put("datos", datos);

					// Appending rather than replacing lets Internet pages accumulate; Buscar
					// empties the list before a new search.
					itemview.add(entry);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

			// A count of zero means no adapter is attached. The new adapter wraps itemview
			// directly, so later additions need only notifyDataSetChanged.
			if (listview1.getCount() == 0) {
				// The from keys are blank because getView fills the views itself.
				String[] datos=new String[]{"",""};
				int[] ids=new int[]{android.R.id.text1,android.R.id.text2};
				//Mapping similar data from itemview to our "hm_elementos" layout
				//Creating adapter
				sAdapter = new MySimpleAdapter (getApplicationContext(),itemview, R.layout.hm_elementos,datos , ids);
				//Putting Adapter To ListView
				listview1.setAdapter(sAdapter);
			} else {
				sAdapter.notifyDataSetChanged();
			}
		} else {
			Mostrar_Mensaje("No se encontraron himnos ");
		}
	}

	/**
	 * Lists non-deleted favourites whose title contains str_buscar, passed as a bound parameter.
	 * Under SQL rules, rows with a NULL estado also fail the <> test and are left out. Any error
	 * shows a toast, and Llenar_Listview then works from whatever str_Contenido holds.
	 */
	public void Llenar_Favoritos() {
		SQLiteDatabase dbSD = null;
		Cursor idlocal = null;

		String titulo = "";
		String query = "";

		try {
			query = "select t1.numero, t1.titulo, t1.categoria from favoritos as t1 "
					+ "where t1.estado <> 'Eliminado' and t1.titulo like ? order by t1.titulo";

			dbSD = SQLiteDatabase.openDatabase(str_Ruta_Carpeta + "himlocal.db", null, SQLiteDatabase.OPEN_READONLY);

			idlocal = dbSD.rawQuery(query, new String[]{"%" + str_buscar + "%"});

			str_Contenido = "";

			while (idlocal.moveToNext()) {
				// Commas and semicolons in titles are escaped so they cannot break the row and
				// column split; getView turns them back.
				titulo = idlocal.getString(1).replace(",", "(c)")
						.replace(";", "(p)");

				// Columns 3 and 4 are single spaces, so each local row still splits into at least
				// 5 columns.
				str_Contenido += (idlocal.getString(0) + "," + titulo + ","
						+ idlocal.getString(2) + ", , ,;");
			}
			idlocal.close();
			dbSD.close();

		} catch (Exception e) {
			Toast.makeText(this, " Error  " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same pattern as Llenar_Favoritos, but over the alabanzas table with the estado_sinc column.
	 */
	public void Llenar_MisAlabanzas() {
		SQLiteDatabase dbSD = null;
		Cursor idlocal = null;

		String titulo = "";
		String query = "";

		try {
			query = "select t1.numero, t1.titulo, t1.categoria from alabanzas as t1 "
					+ "where t1.estado_sinc <> 'Eliminado' and  t1.titulo like ? order by t1.titulo";

			dbSD = SQLiteDatabase.openDatabase(str_Ruta_Carpeta + "himlocal.db", null, SQLiteDatabase.OPEN_READONLY);

			idlocal = dbSD.rawQuery(query, new String[]{"%" + str_buscar + "%"});

			str_Contenido = "";

			while (idlocal.moveToNext()) {
				titulo = idlocal.getString(1).replace(",", "(c)")
						.replace(";", "(p)");

				str_Contenido += (idlocal.getString(0) + "," + titulo + ","
						+ idlocal.getString(2) + ", , ,;");
			}
			idlocal.close();
			dbSD.close();

		} catch (Exception e) {
			Toast.makeText(this, " Error  " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds one query: the enabled categories are OR'd in the first parentheses, title or text
	 * matching goes in the second, and tone and tempo are ANDed after. For example, with filters
	 * 1, 3 and 6 true and the rest false, it gives "(categoria = '' or categoria='melvofen' or
	 * categoria='coro') and (titulo like ?)" with one argument.
	 */
	public void Llenar_Indice(String valor) {
		SQLiteDatabase dbSD = null;
		Cursor idlocal = null;

		String titulo = "";
		String query = "";
		ArrayList<String> args = new ArrayList<String>();

		// The search text is upper-cased before it is wrapped in '%' and bound.
		String texto = valor.toUpperCase();

		try {
			dbSD = SQLiteDatabase.openDatabase(str_Ruta_Carpeta + "melvofen.db", null, SQLiteDatabase.OPEN_READWRITE);

			query = "select t1.numero, t1.titulo, t1.categoria from alabanzas as t1  where "
					+ "(t1.categoria = '' ";

			if (arr_filtros[1].compareTo("true")== 0) {
				// Replaces the base clause instead of appending to it, so that 'melvofen' joins
				// the empty category. Later categories are appended.
				query = "select t1.numero, t1.titulo, t1.categoria from alabanzas as t1  where "
						+ "(t1.categoria = ''  or t1.categoria='melvofen' ";
			}
			if (arr_filtros[2].compareTo("true")== 0) {
				query += " or t1.categoria='carpeta' ";
			}
			if (arr_filtros[3].compareTo("true")== 0) {
				query += " or t1.categoria='coro' ";
			}
            if (arr_filtros[4].compareTo("true")== 0) {
                query += " or t1.categoria='acordes' ";
            }
            if (arr_filtros[5].compareTo("true")== 0) {
                query += " or t1.categoria='polifonico' ";
            }
			query += " ) and ( ";

			if (arr_filtros[6].compareTo("true")== 0) {
				query += "  t1.titulo like ? ";
				args.add("%" + texto + "%");
			}
			if (arr_filtros[7].compareTo("true")== 0) {
				// OR is needed only when both title and text matching are enabled.
				if (arr_filtros[6].compareTo("true")== 0) {
					query += " OR ";
				}
				query += "  t1.texto like ? ";
				args.add("%" + texto + "%");
			}
			query += ")";
			if (str_acorde.compareTo("Todos")!= 0) {
				query += " and t1.tono = ? ";
				args.add(str_acorde);
			}
			if (str_tiempo.compareTo("Todos")!= 0) {
				query += " and t1.tiempo = ? ";
				args.add(str_tiempo);
			}
			query += " order by t1.titulo";

			// Arguments are added in the same order as their '?' placeholders, which keeps the
			// bindings aligned.
			idlocal = dbSD.rawQuery(query, args.toArray(new String[0]));

			str_Contenido = "";

			while (idlocal.moveToNext()) {
				titulo = idlocal.getString(1).replace(",", "(c)")
						.replace(";", "(p)");

				str_Contenido += (idlocal.getString(0) + "," + titulo + ","
						+ idlocal.getString(2) + ", , ,;");
			}
			idlocal.close();
			dbSD.close();

		} catch (Exception e) {
			Toast.makeText(this, " Error  " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	public void Volver(View view) {
		finish();
		this.onDestroy();
	}

	public void Iniciar_Barra_Proceso(String mensaje, String mensajeDetalle) {
		// Not cancelable, so the user cannot dismiss it while a page loads. Detener_Barra_Proceso
		// closes it.
		pbarProgreso = new ProgressDialog(this);
		pbarProgreso.setCancelable(false);
		pbarProgreso.setTitle(mensaje);
		pbarProgreso.setMessage(mensajeDetalle);
		pbarProgreso.show();
	}

	public void Detener_Barra_Proceso() {
		if (pbarProgreso != null) {
			pbarProgreso.cancel();
			pbarProgreso.dismiss();
		}
		// Cleared even when there is no dialog, so scrolling can request pages again.
		En_Proceso = false;
	}

	/**
	 * Reads the first row of the global table. With no rows, size stays 0 and colour stays "",
	 * which leaves the dark theme in effect.
	 */
	public void Consultar_Size_Color_Letra() {
		SQLiteDatabase dbSD = null;
		Cursor c = null;
		String qryConsulta = "";

		dbSD = SQLiteDatabase.openDatabase(str_Ruta_Carpeta + "himlocal.db", null, SQLiteDatabase.OPEN_READONLY);

		qryConsulta = "select size_fuente, color from global ";

		c = dbSD.rawQuery(qryConsulta, null);
		if(c.moveToFirst()) {
			Letra_Size = c.getInt(0);
			Letra_Color = c.getString(1);
		}
		c.close();
		dbSD.close();
	}

	public void Mostrar_Mensaje(String cadenaMensaje) {
		AlertDialog.Builder msgbox = new AlertDialog.Builder(this);
		msgbox.setTitle("Mensaje");
		msgbox.setMessage(cadenaMensaje);
		msgbox.setPositiveButton("Aceptar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();
						}
					}
				});
		msgbox.show();
	}

	/**
	 * Holds the same list object as itemview, so rows added there show after notifyDataSetChanged.
	 */
	public class MySimpleAdapter extends SimpleAdapter
	{
		private LinkedList<HashMap<String, String>> results;
		public MySimpleAdapter(Context context, LinkedList<HashMap<String, String>> aData,
							   int resource, String[] from, int[] to) {
			super(context, aData, resource, from, to);
			results=aData;

		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			/* Esta clase se extiende de SimpleAdapter
			 * El metodo getview recibe los datos de un hashmap y los acomoda
			 * en un view */

			 //Obtener el id del layout en donde crearemos la vista
			View view = convertView;
			// Recycled views are reused. Every image and text is set on each call so content from
			// a previous row is overwritten.
			if(view==null){
				LayoutInflater inf = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inf.inflate(R.layout.hm_elementos, null);
			}
			arr_Columna = results.get(position).get("datos").split(",");

			ImageView ImageView01= (ImageView) view.findViewById(R.id.ImageView01);
			Bitmap bmp2=null;

            // An unmatched category leaves bmp2 null, which clears the icon.
            if(results.get(position).get("categoria").compareTo("melvofen")== 0){
                bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.melvofen);
            }
			if(results.get(position).get("categoria").compareTo("carpeta")== 0){
				bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.especiales);
			}
            if(results.get(position).get("categoria").compareTo("polifonico")== 0){
                bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.polifonico);
            }
			if(results.get(position).get("categoria").compareTo("coro")== 0){
				bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.coros);
			}
            if(results.get(position).get("categoria").compareTo("acordes")== 0){
                bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.notas);
            }
			ImageView01.setImageBitmap(bmp2);

			if(arr_filtros[0].compareTo("|INTERNET|")== 0){
				// Only Internet rows carry "calificacion"; a non-numeric value makes parseInt
				// throw.
				int calif=Integer.parseInt(results.get(position).get("calificacion"));

				ImageView ImageView02= (ImageView) view.findViewById(R.id.ImageView02);
				Bitmap bmp=null;

				// Maps the rating to stars. For example, 25 gives estrella2; below 10 leaves bmp
				// null, clearing a star left by a recycled view.
				if(calif>=10 && calif<20){
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.estrella);
				}
				if(calif>=20 && calif<30){
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.estrella2);
				}
				if(calif>=30 && calif<40){
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.estrella3);
				}
				if(calif>=40){
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.estrella4);
				}

				ImageView02.setImageBitmap(bmp);
			}

			// After re-splitting datos, column 0 is numero, 1 is the title, and 2 and 3 are the
			// row's original fourth and fifth columns.
			String tag=arr_Columna[0];//Tag es el identificador de item
			view.setTag(tag);

			String titulo=arr_Columna[1].replace("(c)", ",").replace("(p)", ";");//Titulo
			TextView txt_titulo = (TextView) view.findViewById(android.R.id.text1);
			if(Letra_Color.compareTo("claro")==0){
				txt_titulo.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.TextoOscuro));
			}else{
				txt_titulo.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.TextoClaro));
			}
			txt_titulo.setTypeface(null, Typeface.BOLD);
			txt_titulo.setTextSize(15);
			txt_titulo.setText(titulo);

			TextView txt_categoria = (TextView) view.findViewById(android.R.id.text2);
			if(Letra_Color.compareTo("claro")==0){
				txt_categoria.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.FondoOscuro));
			}else{
				txt_categoria.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.FondoClaro));
			}
			txt_categoria.setTextSize(13);
			if(arr_filtros[0].compareTo("|INTERNET|")== 0){
				// For Internet rows those columns are shown as upload time and uploader. Local
				// rows hold spaces there, so their category is shown instead.
				txt_categoria.setText("Subido: "+ arr_Columna[2]+ "\n" +"Por: "+arr_Columna[3]);
			}else{
				txt_categoria.setText(results.get(position).get("categoria"));
			}

			return view;
		}
	}

	/**
	 * Fetches one page on a background thread and returns the body, or "0" on any failure.
	 * onPostExecute runs on the UI thread, closes the dialog and appends the rows.
	 */
	private class Llenar_Alabanzas_Internet extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// Pagina and str_buscar are read when the task runs. The search text is
				// URL-encoded so spaces and symbols survive the query string.
				URL url = new URL (Dominio+"apk/wsdl_consultar_lista.php?pagina="+Pagina+"&buscar="+URLEncoder.encode(str_buscar));

				//create the new connection
				URLConnection urlConnection = url.openConnection();

				BufferedReader bin = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream(), "UTF-8"));

				String inputLine="";
				String resultado = "";
				while ((inputLine = bin.readLine()) != null) {
					// Lines are joined without separators, so the response format depends only on
					// ';' and ','.
					resultado+=inputLine;
				}
				bin.close();

				return resultado;

			}  catch(Exception e){
				// getMessage can be null, which Log.e rejects with an exception; the nested catch
				// still returns the failure marker.
				try{
					Log.e("URL",e.getMessage());
					return "0";
				}catch(Exception e2){
					Log.e("URL",e2.getMessage());
					return "0";
				}
			}
		}

		@Override
		protected void onPostExecute(String result){
			Detener_Barra_Proceso();

			// A body of exactly "0" is indistinguishable from the failure marker and is reported
			// as a connection problem.
			if(result.compareTo("0")==0){
				Mostrar_Mensaje("Problema de conexi\u00f3n al Cargar Lista");
			}else{
				// An empty body leads Llenar_Listview to show the no-results message.
				str_Contenido=result;
				Llenar_Listview();
			}

		}
	}
}
