/*
 * Shows a fixed, hard-coded release history in a WebView. onCreate inflates the layout, sets the
 * title and loads one HTML string built by concatenation, so nothing is read from the network or
 * from files, and changing the list means editing the string literal. Each entry is a version
 * line, a date line and one or more description lines, all separated by br tags, with a blank line
 * (a double br) between entries and the newest entry placed first.
 */
package com.melvofen;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The activity has no fields and keeps no state of its own; all of its work happens inside
 * onCreate.
 */
public class HM_Versiones extends Activity
{	
	/**
	 * Runs on every creation, including each re-creation after a configuration change such as
	 * rotation, so the HTML is rebuilt and reloaded each time; the saved bundle is passed to the
	 * superclass only and is not otherwise read.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		// The superclass call has to come before setContentView and any view lookup, as the
		// Activity lifecycle requires.
		super.onCreate(savedInstanceState);
		// The layout must contain a WebView with the id webView1; if it does not, findViewById
		// returns null and the settings calls below throw a NullPointerException.
		setContentView(R.layout.hm_versiones);
		
		setTitle("Lista de Versiones");
		
		//Generar el control web, y cargar el html o texto
        WebView myWebView = (WebView) findViewById(R.id.webView1);
        // Long presses on the WebView will now ask the activity for a context menu; no
        // onCreateContextMenu is defined in this class, so whatever menu appears comes from the
        // Activity default handling.
        registerForContextMenu(myWebView);
        
        // Turning zoom support off disables pinch and double-tap zoom, so the text stays at the
        // WebView default size.
        myWebView.getSettings().setSupportZoom(false);
        // With built-in zoom off, no zoom buttons are shown either, which matches zoom being
        // unsupported above.
        myWebView.getSettings().setBuiltInZoomControls(false);
        // loadDataWithBaseURL takes the data as plain text rather than percent-encoded, so the
        // accented Spanish characters pass through unchanged under the utf-8 encoding. The null
        // base URL is harmless because the fragment has no relative links or images. The markup
        // has no html or body tags, so the HTML parser places it in an implicit body. A null
        // history URL leaves no page to go back to.
        myWebView.loadDataWithBaseURL(null,"<b>Lista de Versiones</b><br><br>"+
        	  	" 9.0<br>"+
        	  	"27 de ago. de 2024<br>"+
	        	"Se agregó la opción de escuchar parte de las alabanzas de melvofen y carpeta<br>"+
	        	"Se optimizo compatibilidad con nuevos dispositivos y versiones Android<br><br>"+
  	  			"8.9<br>"+
  	  			"20 de dic. de 2023<br>"+
	        	"Se corrió problema con el control de permisos de la aplicación<br><br>"+
	        	"8.8<br>"+
	        	"19 de dic. de 2023<br>"+
	        	"Se corrió problema con la validación de librería antigua<br><br>"+
	        	"8.7<br>"+
	        	"11 de dic. de 2023<br>"+
	        	"Optimización en código de búsqueda<br><br>"+
	        	"8.6<br>"+
	        	"09 de nov. de 2023<br>"+
	        	"Se corrigieron problemas de acceso y ejecución en equipos API 33+<br><br>"+
	        	"8.5<br>"+
	        	"01 de nov. de 2023<br>"+
	        	"Se corrigieron problemas de permisos version Android 13+<br><br>"+
	        	"8.4<br>"+
	        	"20 de oct. de 2023<br>"+
	        	"Se agregó ingreso de imagen en perfil, y validación de permisos<br><br>"+
	        	"8.3<br>"+
	        	"30 de ago. de 2023<br>"+
	        	"Se agregó compatibilidad con Android 13<br><br>"+
	        	"8.2<br>"+
	        	"25 de ago. de 2023<br>"+
	        	"Se agregó la recuperación de datos de la libreria de versiones anteriores<br>" +
	        	"Nueva función de sincronización de Alabanzas y Favoritos de forma Automática<br><br>"+
	        	"8.1<br>"+
	        	"31 de mar. de 2023<br>"+
	        	"Mejoras en el analizador de acordes<br><br>"+
	        	"8.0<br>"+
	        	"16 de feb. de 2023<br>"+
	        	"Se agregó compatibilidad con Android 12. y segurirdad de datos melvofen<br>"+
	        	"Se corrigieron problemas con certificado de conexión.<br><br>"+
	        	"7.9<br>"+
	        	"22 de abr. de 2021<br>"+
	        	"Se corrigieron problemas en el módulo de actualización.<br><br>"+
	        	"7.8<br>"+
	        	"23 de mar. de 2021<br>"+
	        	"Se optimizo código de sincronización, y compatibilidad con Android 11.<br><br>"+
	        	"7.6<br>"+
	        	"01 de jun. de 2020<br>"+
	        	"Se agregó búsqueda de himnos en internet en la pantalla inicial, y compatibilidad con Android 10.<br><br>"+
	        	"7.3<br>"+
	        	"04 de mar. de 2020<br>"+
	        	"Se corrigió error en la búsqueda avanzada.<br><br>"+
	        	"7.2<br>"+
	        	"03 de mar. de 2020<br>"+
	        	"Se agregó despliegue de calificación de estrellas en la lista de alabanzas de internet.<br><br>"+
	        	"7.1<br>"+
	        	"7 de feb. de 2020<br>"+
	        	"Se agrego opción para calificar las alabanzas agregadas por usuarios. Cuando cumpla un total de 50 puntos, la alabanza pasara a la librería de melvofen oficial.<br><br>"+
	        	"7.0<br>"+
	        	"23 de ene. de 2020<br>"+
	        	"Se agregó opción de envío de reporte para mejorar las alabanzas.<br><br>"+
	        	"5.9<br>"+
	        	"02 de ago. de 2019<br>"+
	        	"Se agrego mejoras en la función de búsqueda.<br><br>"+
	        	"5.8<br>"+
	        	"19 de jun. de 2019<br>"+
	        	"Se actualizo interfaz de formulario para cuenta de perfil.<br><br>"+
	        	"5.7<br>"+
	        	"14 de jun. de 2019<br>"+
	        	"Se actualizo proceso para notificación de alabanzas nuevas.<br>"+
	        	"Se corrigió color modo nocturno para acordes.<br><br>"+
	        	"5.6<br>"+
	        	"03 de jun. de 2019<br>"+
	        	"Se agregó la opción de guardar las alabanzas que se encuentran en la Búsqueda en Internet. Estas quedan guardadas en la opción de Mis Alabanzas, para acceder a ellas sin necesidad de internet.<br><br>"+
	        	"5.5<br>"+
	        	"27 de may. de 2019<br>"+
	        	"Se agregó opción de búsqueda por nota y tiempo en módulo de búsqueda avanzada.<br><br>"+
	        	"5.4<br>"+
	        	"12 de abr. de 2019<br>"+
	        	"Se agregó compatibilidad con versiones Android 9, se quitó enlace a la plataforma Goggle+ por caducidad de esta.<br><br>"+
	        	"5.3<br>"+
	        	"22 de dic. de 2018<br>"+
	        	"Se agregó opción de invertir color para modo nocturno.<br><br>"+
	          	"5.2<br>"+
	        	"07 de jul. de 2018<br>"+
	          	"Se agregó la categoría polifónico en el módulo de búsqueda avanzada.<br><br>"+
	          	"5.1<br>"+
	        	"19 de jun. de 2018<br>"+
	        	"Se agregó un nuevo módulo de comunidad.<br>"+
	        	"Actualización en las notificaciones.<br>"+
	        	"Mejoras para el rendimiento del equipo.<br><br>"+
	        	"5.0<br>"+
	        	"13 de jun. de 2018<br>"+
	        	"Permite ingresar alabanzas de coro polifónico.<br>"+
	        	"Mejoras en las notificaciones de actualización.<br>"+
	        	"Se corrigieron problemas de programación.<br><br>"+
	        	"4.9<br>"+
	        	"26 de may. de 2018<br>"+
	        	"Se agregó nueva sección de coro polifónico.<br>"+
	        	"Se corrigieron problemas de programación con conexión de datos.<br><br>"+
	        	"4.8<br>"+
	        	"01 de may. de 2018<br>"+
	        	"Permite transponer alabanzas subidas a internet.<br>"+
	        	"Mejoras en visualización de alabanzas.<br>"+
	        	"Exportar alabanzas para compartir.<br><br>"+
	        	"4.7<br>"+
	        	"20 de ene. de 2018<br>"+
	        	"Pantalla activa mientras muestra la letra de la alabanza.<br>"+
	        	"Nueva función para sincronizar alabanzas.<br>"+
	        	"Búsqueda de Himnos en Internet.<br><br>"+
	        	"4.6<br>"+
	        	"11 de sept. de 2017<br>"+
	        	"Nueva búsqueda en favoritos y alabanzas ingresadas. Actualización condiciones de uso y privacidad.<br><br><br>"+
	        	"4.5<br>"+
	        	"9 de ago. de 2017 <br>"+
	        	"Mantiene la posición del listado de himnos cuando vuelve a la búsqueda.<br><br>"+
	        	"4.4<br>"+
	        	"11 de jul. de 2017 <br>"+
	        	"Cambiar de forma rápida entre alabanzas con y sin acordes, y mejoras en las notificaciones de nuevas alabanzas.<br><br>"+
	        	"4.3<br>"+
	        	"24 de may. de 2017 <br>"+
	        	"Nueva opción para agregar Favoritos y compatibilidad con versiones Android.<br><br>"+
	        	"4.2<br>"+
	        	"16 de feb. de 2017<br>"+
	        	"Nueva opción para subir las alabanzas ingresadas a la librería de himnos pública, y mejoras en la búsqueda de actualizaciones.<br><br>"+
	        	"4.1<br>"+
	        	"14 de nov. de 2016<br>"+
	        	"Nueva opción que permite agregar sus propias alabanzas a la librería de himnos y mejoras en la opción de búsqueda avanzada de himnos.<br><br>"+
	        	"4.0<br>"+
	        	"13 de nov. de 2016<br>"+
	        	"Nueva opción que permite agregar sus propias alabanzas a la librería de himnos.<br><br>"+
	        	"3.9<br>"+
	        	"9 de ago. de 2016 <br>"+
	        	"Compatibilidad con versiones anteriores de Android<br><br><br>"
        	  ,"text/html", "utf-8", null);
    }
}
