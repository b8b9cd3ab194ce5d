package com.melnelix.mills_king

import io.flutter.embedding.android.FlutterActivity

/**
 * The class body is empty, so all behaviour comes from the superclass FlutterActivity.
 */
class MainActivity: FlutterActivity() {

}
