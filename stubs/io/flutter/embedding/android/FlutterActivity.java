// Stand-in for the engine's FlutterActivity, which is not served: where the engine would draw the
// app, this shows one plain view with a solid background colour.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class FlutterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(0xFF1E5631);
        setContentView(view);
    }
}
