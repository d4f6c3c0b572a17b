package lorvidex.android;

public final class R {
    public static final class mipmap {
        public static final int dollar = 0x7f030000;
    }
    public static final class drawable {
        public static final int icon = 0x7f020084;
        public static final int ic_launcher = 0x7f020074;
    }
    public static final class string {
        public static final int app_name = 0x7f070021;
    }
    public static final class layout {
        public static final int main = 0x7f040035;
    }
}
