package br.com.calnera.app.android;

public final class R {
    public static final class anim {
		public static final int from_left=0x7f040000;
		public static final int from_right=0x7f040001;
    }
    public static final class attr {
    }
    public static final class color {
    	public static final int backBlue=0x7f050000;
		public static final int background=0x7f050001;
		public static final int backgray=0x7f050002;
		public static final int whiteColor=0x7f050003;
		public static final int grayColor=0x7f050004;
		public static final int fontColor=0x7f050005;
		public static final int buttonColor=0x7f050006;
		public static final int blueBackground=0x7f050007;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int background_splash=0x7f020000;
        public static final int bottom_bordered=0x7f020001;
        public static final int button_img=0x7f020002;
        public static final int button_img_normal=0x7f020003;
        public static final int button_img_over=0x7f020004;
        public static final int buttonborder_normal=0x7f020005;
        public static final int buttonborder_over=0x7f020006;
        public static final int buttonstyle=0x7f020007;
        public static final int cplogo=0x7f020008;
        public static final int cplogo200x25=0x7f020009;
        public static final int cplogobitmap=0x7f02000a;
        public static final int cplogoreswhite200x27=0x7f02000b;
        public static final int cplogosingle=0x7f02000c;
        public static final int cplogowhite=0x7f02000d;
        public static final int header_bordered=0x7f02000e;
        public static final int ic_launcher=0x7f02000f;
        public static final int icn_clique=0x7f020010;
        public static final int icn_clique_blue=0x7f020011;
        public static final int icn_config=0x7f020012;
        public static final int icn_config_blue=0x7f020013;
        public static final int icn_gear=0x7f020014;
        public static final int icn_salvar=0x7f020015;
        public static final int icn_save=0x7f020016;
        public static final int logo_media_core=0x7f020017;
        public static final int textborder=0x7f020018;
    }
    public static final class id {
        public static final int action_settings=0x7f0a000f;
        public static final int btCancelar=0x7f0a0002;
        public static final int btConfigurar=0x7f0a0003;
        public static final int btGravar=0x7f0a000e;
        public static final int lblConfig=0x7f0a0005;
        public static final int lblDominio=0x7f0a000c;
        public static final int lblSenha=0x7f0a0008;
        public static final int lblUrlBase=0x7f0a000a;
        public static final int lblUsuario=0x7f0a0006;
        public static final int linearBottom=0x7f0a0001;
        public static final int linearTop=0x7f0a0004;
        public static final int txtDominio=0x7f0a000d;
        public static final int txtSenha=0x7f0a0009;
        public static final int txtUrlBase=0x7f0a000b;
        public static final int txtUsuario=0x7f0a0007;
        public static final int webViewDefault=0x7f0a0000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_settings=0x7f030001;
        public static final int activity_splash=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int label_configuracoes=0x7f070001;
        public static final int label_usuario=0x7f070002;
        public static final int label_senha=0x7f070003;
        public static final int label_url_base=0x7f070004;
        public static final int label_button_gravar=0x7f070005;
        public static final int label_button_cancelar=0x7f070006;
		public static final int label_prefixo_default=0x7f070007;
		public static final int msg_yes=0x7f070008;
		public static final int msg_no=0x7f070009;
		public static final int msg_quit_app=0x7f07000a;
		public static final int msg_quit_app_header=0x7f07000b;
		public static final int msg_error_internet=0x7f07000c;
		public static final int msg_invalid_config = 0x7f07000d;
	}
    public static final class style {
		public static final int AppBaseTheme=0x7f080000;
		public static final int AppTheme=0x7f080001;
		public static final int NoTitleBar=0x7f080002;
		public static final int separator=0x7f080003;
		public static final int llayout_vertical=0x7f080004;
		public static final int llayout_horizontal=0x7f080005;
		public static final int button_default=0x7f080006;
		public static final int spinner_default=0x7f080007;
		public static final int field_content=0x7f080008;
		public static final int label_full=0x7f080009;
		public static final int field_full=0x7f08000a;
		public static final int field_default=0x7f08000b;
		public static final int label_default=0x7f08000c;
    }
}
