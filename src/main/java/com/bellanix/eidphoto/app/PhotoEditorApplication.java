package com.bellanix.eidphoto.app;

import android.app.Application;

/**
 * Created by EditActivity with new; the manifest's application is crop.AppController.
 */
public class PhotoEditorApplication extends Application {
}
