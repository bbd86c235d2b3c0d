package com.telrira.controltime;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int activar_gps = 2131755035;
        public static int app_name = 2131755037;
        public static int btn_aceptar = 2131755046;
        public static int btn_cancelar = 2131755047;
        public static int btn_finalizar_jornada = 2131755048;
        public static int btn_iniciar_jornada = 2131755049;
        public static int btn_iniciar_sesion = 2131755050;
        public static int btn_sincronizar_ahora = 2131755051;
        public static int buscar = 2131755052;
        public static int cerrar_sesion = 2131755060;
        public static int empleado_identificado = 2131755084;
        public static int empleado_no_encontrado = 2131755085;
        public static int escanear_codigo = 2131755088;
        public static int escanear_con_camara = 2131755089;
        public static int esperando_ubicacion = 2131755090;
        public static int estado_conectado = 2131755091;
        public static int estado_offline = 2131755092;
        public static int estado_sincronizando = 2131755093;
        public static int hint_codigo_empleado = 2131755098;
        public static int jornada_en_curso = 2131755101;
        public static int jornada_no_iniciada = 2131755102;
        public static int lectura_automatica = 2131755103;
        public static int limpiar_seleccion = 2131755113;
        public static int login_subtitle = 2131755114;
        public static int login_title = 2131755115;
        public static int modo_offline_activo = 2131755154;
        public static int password = 2131755217;
        public static int pin_firma_hint = 2131755223;
        public static int pin_firma_title = 2131755224;
        public static int servidor_config = 2131755229;
        public static int titulo_historial_offline = 2131755233;
        public static int titulo_historial_online = 2131755234;
        public static int ubicacion_verificada = 2131755235;
        public static int usuario = 2131755236;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_ControlTime = 2131821089;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_kiosk_scanner = 2131427356;
        public static int activity_login = 2131427357;
        public static int activity_main = 2131427358;
        public static int dialog_fuera_zona = 2131427375;
        public static int dialog_pin_firma = 2131427376;
        public static int dialog_server_config = 2131427377;
        public static int item_fichaje = 2131427380;
    }

    public static final class id {
        private id() {
        }

        public static int barcodeScannerView = 2131230809;
        public static int btnActivarGps = 2131230821;
        public static int btnBuscarCodigo = 2131230822;
        public static int btnDescartarEmpleado = 2131230823;
        public static int btnFichar = 2131230824;
        public static int btnKioskBack = 2131230825;
        public static int btnKioskManualSubmit = 2131230826;
        public static int btnKioskTorch = 2131230827;
        public static int btnLogin = 2131230828;
        public static int btnLogout = 2131230829;
        public static int btnManualSync = 2131230830;
        public static int btnScanCamera = 2131230831;
        public static int cardBarcodeScanner = 2131230836;
        public static int cardEmployeeInfo = 2131230837;
        public static int cardKioskBottom = 2131230838;
        public static int cardResultOverlay = 2131230839;
        public static int etCodigoBarras = 2131230919;
        public static int etKioskManual = 2131230920;
        public static int etPassword = 2131230921;
        public static int etPinFirma = 2131230922;
        public static int etServerUrl = 2131230923;
        public static int etUsuario = 2131230924;
        public static int layoutGpsStatus = 2131230979;
        public static int layoutKioskTopBar = 2131230980;
        public static int pbLogin = 2131231097;
        public static int rvFichajes = 2131231117;
        public static int tilBarcode = 2131231209;
        public static int tilKioskManual = 2131231210;
        public static int tilPassword = 2131231211;
        public static int tilPinFirma = 2131231212;
        public static int tilUsuario = 2131231213;
        public static int tvAvatar = 2131231233;
        public static int tvConfigServer = 2131231234;
        public static int tvConnectionStatus = 2131231235;
        public static int tvEmployeeMeta = 2131231236;
        public static int tvEmployeeName = 2131231237;
        public static int tvEmptyHistory = 2131231238;
        public static int tvErrorLogin = 2131231239;
        public static int tvFueraZonaMsg = 2131231240;
        public static int tvGpsStatus = 2131231241;
        public static int tvHistorialCount = 2131231242;
        public static int tvHistorialTitle = 2131231243;
        public static int tvItemEntrada = 2131231244;
        public static int tvItemFecha = 2131231245;
        public static int tvItemFueraZona = 2131231246;
        public static int tvItemNombre = 2131231247;
        public static int tvItemSalida = 2131231248;
        public static int tvItemSyncStatus = 2131231249;
        public static int tvItemTiempo = 2131231250;
        public static int tvJornadaStatus = 2131231251;
        public static int tvKioskStatusInfo = 2131231252;
        public static int tvKioskSubtitle = 2131231253;
        public static int tvPendingBadge = 2131231254;
        public static int tvPinDialogSub = 2131231255;
        public static int tvPinDialogTitle = 2131231256;
        public static int tvPinError = 2131231257;
        public static int tvResultName = 2131231258;
        public static int tvResultTime = 2131231259;
        public static int tvResultType = 2131231260;
        public static int tvScanError = 2131231261;
        public static int tvTotalEmpleadosBadge = 2131231262;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bg_badge_green = 2131165305;
        public static int bg_badge_orange = 2131165306;
        public static int bg_badge_red = 2131165307;
        public static int bg_badge_yellow = 2131165308;
        public static int bg_card_rounded = 2131165309;
        public static int ic_launcher_background = 2131165354;
        public static int ic_launcher_foreground = 2131165355;
    }

    public static final class color {
        private color() {
        }

        public static int accent = 2131034137;
        public static int bg_light = 2131034146;
        public static int border = 2131034147;
        public static int card_bg = 2131034158;
        public static int divider = 2131034216;
        public static int primary = 2131034879;
        public static int primary_dark = 2131034880;
        public static int primary_light = 2131034883;
        public static int status_green = 2131034896;
        public static int status_green_bg = 2131034897;
        public static int status_green_text = 2131034898;
        public static int status_orange = 2131034899;
        public static int status_orange_bg = 2131034900;
        public static int status_orange_text = 2131034901;
        public static int status_red = 2131034902;
        public static int status_red_bg = 2131034903;
        public static int status_red_text = 2131034904;
        public static int status_yellow = 2131034905;
        public static int status_yellow_bg = 2131034906;
        public static int status_yellow_text = 2131034907;
        public static int text_muted = 2131034914;
        public static int text_primary = 2131034915;
        public static int text_secondary = 2131034916;
    }
}
