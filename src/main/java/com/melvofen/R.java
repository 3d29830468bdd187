package com.melvofen;

public final class R {
    private R() {}

    public static final class array {
        public static int array_acordes=0x7f030000;
        public static int array_categoria=0x7f030001;
        public static int array_tiempos=0x7f030002;

        private array() {}
    }
    public static final class color {
        public static int FondoClaro=0x7f060000;
        public static int FondoNeutro=0x7f060001;
        public static int FondoOscuro=0x7f060002;
        public static int TextoClaro=0x7f060003;
        public static int TextoOscuro=0x7f060004;

        private color() {}
    }
    public static final class dimen {
        public static int activity_horizontal_margin=0x7f070051;
        public static int activity_vertical_margin=0x7f070052;

        private dimen() {}
    }
    public static final class drawable {
        public static int actualizaciones=0x7f080078;
        public static int agregar=0x7f080079;
        public static int alabanzas=0x7f08007a;
        public static int apk=0x7f08007b;
        public static int base=0x7f08007e;
        public static int busqueda=0x7f080087;
        public static int comunidad=0x7f080088;
        public static int coros=0x7f080089;
        public static int especiales=0x7f08008f;
        public static int estrella=0x7f080090;
        public static int estrella2=0x7f080091;
        public static int estrella3=0x7f080092;
        public static int estrella4=0x7f080093;
        public static int facebook=0x7f080094;
        public static int favoritos=0x7f080095;
        public static int fondo=0x7f080096;
        public static int melvofen=0x7f080097;
        public static int ic_launcher=0x7f08009c;
        public static int ic_launcher_background=0x7f08009d;
        public static int ic_launcher_foreground=0x7f08009e;
        public static int menu_adoracion=0x7f0800bc;
        public static int menu_buscar=0x7f0800bd;
        public static int menu_congregacion=0x7f0800be;
        public static int menu_funebre=0x7f0800bf;
        public static int menu_llamamiento=0x7f0800c0;
        public static int menu_volver=0x7f0800c1;
        public static int micuenta=0x7f0800c2;
        public static int mundo=0x7f0800e8;
        public static int notas=0x7f0800ea;
        public static int perfil=0x7f0800f7;
        public static int polifonico=0x7f0800f8;
        public static int politica=0x7f0800f9;
        public static int revisar_version=0x7f0800fa;
        public static int salir=0x7f0800fb;
        public static int sincronizar=0x7f0800fc;
        public static int small_buscar=0x7f0800fd;
        public static int small_cerrar=0x7f0800fe;
        public static int small_close=0x7f0800ff;
        public static int small_conacorde=0x7f080100;
        public static int small_editar=0x7f080101;
        public static int small_eliminar=0x7f080102;
        public static int small_guardar=0x7f080103;
        public static int small_informacion=0x7f080104;
        public static int small_menu=0x7f080105;
        public static int small_nuevo=0x7f080106;
        public static int small_ok=0x7f080107;
        public static int small_play=0x7f080108;
        public static int small_sinacorde=0x7f080109;
        public static int small_stop=0x7f08010a;
        public static int small_subir=0x7f08010b;
        public static int small_volver=0x7f08010c;
        public static int style_boton=0x7f08010d;
        public static int update_apk=0x7f080111;
        public static int update_base=0x7f080112;
        public static int user=0x7f080113;
        public static int volver=0x7f080114;
        public static int volver_menu=0x7f080115;

        private drawable() {}
    }
    public static final class id {
        public static int Button01=0x7f090003;
        public static int ImageView01=0x7f090006;
        public static int ImageView02=0x7f090007;
        public static int LL_Dynamic=0x7f090008;
        public static int LL_Dynamic2=0x7f090009;
        public static int LL_Play=0x7f09000a;
        public static int RL1=0x7f09000d;
        public static int RelativeLayout1=0x7f09000e;
        public static int ScrollView1=0x7f090014;
        public static int TableRow01=0x7f090017;
        public static int action_settings=0x7f09004d;
        public static int btn_buscar=0x7f09006d;
        public static int btn_guardar=0x7f09006e;
        public static int btn_info=0x7f09006f;
        public static int btn_menu=0x7f090070;
        public static int btn_play_control=0x7f090071;
        public static int btn_volver=0x7f090072;
        public static int button1=0x7f090073;
        public static int button2=0x7f090074;
        public static int button3=0x7f090075;
        public static int button4=0x7f090076;
        public static int checkBox1=0x7f090084;
        public static int chk_acorde=0x7f090087;
        public static int chk_carpeta=0x7f090088;
        public static int chk_coros=0x7f090089;
        public static int chk_melvofen=0x7f09008a;
        public static int chk_polifonico=0x7f09008b;
        public static int chk_texto=0x7f09008c;
        public static int chk_titulo=0x7f09008d;
        public static int edt_clave=0x7f0900c9;
        public static int edt_clave2=0x7f0900ca;
        public static int edt_email=0x7f0900cb;
        public static int edt_iglesia=0x7f0900cc;
        public static int edt_nombre=0x7f0900cd;
        public static int edt_texto=0x7f0900ce;
        public static int edt_texto2=0x7f0900cf;
        public static int edt_titulo=0x7f0900d0;
        public static int gridView1=0x7f0900f0;
        public static int imageView2=0x7f090100;
        public static int item_aumentar=0x7f090108;
        public static int item_disminuir=0x7f090109;
        public static int item_eliminar=0x7f09010a;
        public static int item_modificar=0x7f09010b;
        public static int item_transponer=0x7f09010d;
        public static int item_volver=0x7f09010e;
        public static int linearLayout1=0x7f090119;
        public static int linearLayout2=0x7f09011a;
        public static int linearLayout3=0x7f09011b;
        public static int linearLayout4=0x7f09011c;
        public static int linearLayout_buscar=0x7f09011d;
        public static int listView1=0x7f09011f;
        public static int listView_paises=0x7f090120;
        public static int radio1=0x7f090188;
        public static int radio2=0x7f090189;
        public static int radio3=0x7f09018a;
        public static int radio4=0x7f09018b;
        public static int radio5=0x7f09018c;
        public static int radioButton1=0x7f09018d;
        public static int radioButton2=0x7f09018e;
        public static int radioButton3=0x7f09018f;
        public static int radioButton4=0x7f090190;
        public static int radioButton5=0x7f090191;
        public static int radioGroup1=0x7f090192;
        public static int rg=0x7f090196;
        public static int rl=0x7f09019b;
        public static int seekBar1=0x7f0901c0;
        public static int spn_acorde=0x7f0901d7;
        public static int spn_categoria=0x7f0901d8;
        public static int spn_tiempo=0x7f0901d9;
        public static int tableLayout1=0x7f0901ee;
        public static int tableRow0=0x7f0901ef;
        public static int tableRow1=0x7f0901f0;
        public static int tableRow11=0x7f0901f1;
        public static int tableRow2=0x7f0901f2;
        public static int tableRow3=0x7f0901f3;
        public static int tableRow4=0x7f0901f4;
        public static int tableRow5=0x7f0901f5;
        public static int textView=0x7f09020a;
        public static int textView1=0x7f09020b;
        public static int textView2=0x7f09020c;
        public static int textView3=0x7f09020d;
        public static int textView4=0x7f09020e;
        public static int textView5=0x7f09020f;
        public static int textView6=0x7f090210;
        public static int textView9=0x7f090211;
        public static int txt_facebook=0x7f09022b;
        public static int txt_resultado=0x7f09022c;
        public static int txt_titulo=0x7f09022d;
        public static int txt_versiones=0x7f09022e;
        public static int txt_web=0x7f09022f;
        public static int webView1=0x7f09023e;

        private id() {}
    }
    public static final class layout {
        public static int activity_main=0x7f0c001c;
        public static int hm_acordes=0x7f0c002d;
        public static int hm_actualizar=0x7f0c002e;
        public static int hm_agregar=0x7f0c002f;
        public static int hm_buscar=0x7f0c0030;
        public static int hm_busqueda=0x7f0c0031;
        public static int hm_calificar=0x7f0c0032;
        public static int hm_comunidad=0x7f0c0033;
        public static int hm_elementos=0x7f0c0034;
        public static int hm_login=0x7f0c0035;
        public static int hm_menu=0x7f0c0036;
        public static int hm_micuenta=0x7f0c0037;
        public static int hm_perfil_crear=0x7f0c0038;
        public static int hm_perfil_editar=0x7f0c0039;
        public static int hm_privacidad=0x7f0c003a;
        public static int hm_reportar=0x7f0c003b;
        public static int hm_resultado_busqueda=0x7f0c003c;
        public static int hm_sincronizar=0x7f0c003d;
        public static int hm_ver=0x7f0c003e;
        public static int hm_versiones=0x7f0c003f;

        private layout() {}
    }
    public static final class menu {
        public static int hm__busqueda=0x7f0e0000;
        public static int hm__login=0x7f0e0001;
        public static int hm__resultado__busqueda=0x7f0e0002;
        public static int hm__ver=0x7f0e0003;
        public static int hm_acordes=0x7f0e0004;
        public static int login=0x7f0e0005;
        public static int main=0x7f0e0006;

        private menu() {}
    }
    public static final class mipmap {
        public static int ic_launcher=0x7f0f0000;
        public static int ic_launcher_foreground=0x7f0f0001;
        public static int ic_launcher_round=0x7f0f0002;

        private mipmap() {}
    }
    public static final class string {
        public static int action_settings=0x7f11001b;
        public static int app_name=0x7f11001d;
        public static int hello_world=0x7f11002e;
        public static int title_activity_hm__actualizar=0x7f1100a1;
        public static int title_activity_hm__agregar=0x7f1100a2;
        public static int title_activity_hm__buscar=0x7f1100a3;
        public static int title_activity_hm__busqueda=0x7f1100a4;
        public static int title_activity_hm__comunidad=0x7f1100a5;
        public static int title_activity_hm__elementos=0x7f1100a6;
        public static int title_activity_hm__login=0x7f1100a7;
        public static int title_activity_hm__menu=0x7f1100a8;
        public static int title_activity_hm__mi_cuenta=0x7f1100a9;
        public static int title_activity_hm__privacidad=0x7f1100aa;
        public static int title_activity_hm__registro=0x7f1100ab;
        public static int title_activity_hm__registro__editar=0x7f1100ac;
        public static int title_activity_hm__resultado__busqueda=0x7f1100ad;
        public static int title_activity_hm__sincronizar=0x7f1100ae;
        public static int title_activity_hm__ver=0x7f1100af;
        public static int title_activity_hm__versiones=0x7f1100b0;
        public static int title_activity_hm_acordes=0x7f1100b1;

        private string() {}
    }
    public static final class style {
        public static int AppBaseTheme=0x7f120009;
        public static int AppTheme=0x7f12000a;
        public static int Base_Theme_Melvofen=0x7f120059;
        public static int FondoBarraPersonalizada=0x7f12011f;
        public static int LoginFormContainer=0x7f120120;
        public static int Theme_Melvofen=0x7f120223;

        private style() {}
    }
    public static final class xml {
        public static int backup_rules=0x7f140000;
        public static int data_extraction_rules=0x7f140001;
        public static int network_security_config=0x7f140002;
        public static int provider_paths=0x7f140003;

        private xml() {}
    }
}
