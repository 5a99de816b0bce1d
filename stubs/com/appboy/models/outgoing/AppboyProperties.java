// Stand-in for the Braze (Appboy) event properties (see Appboy). Only the members the app calls.
package com.appboy.models.outgoing;

import java.util.HashMap;

public class AppboyProperties extends HashMap<String, Object> {
}
