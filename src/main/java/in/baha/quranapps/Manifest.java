package in.baha.quranapps;

/**
 * Permission name constants. The strings must match the permission names declared for the app.
 */
public final class Manifest {
    public static final class permission {
        /** Permission which prevent other applications to read messages as a broadcasted message and to register a message receiver where only this application is able to receive the messages.
         */
        public static final String C2D_MESSAGE = "in.baha.appKhalidAlJileel.permission.C2D_MESSAGE";
        /** Allows an application to control what kind of buttons will be sent to the active media player.
         */
        public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
    }
}
