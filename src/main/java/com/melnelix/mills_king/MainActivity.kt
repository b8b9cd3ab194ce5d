package com.melnelix.mills_king

import io.flutter.embedding.android.e

/**
 * The class body is empty, so all behaviour comes from the superclass e.
 */
class MainActivity: e() {

}
