/*
 * Rating screen that only inflates the hm_calificar layout and holds no logic of its own.
 */
package com.melvofen;

import android.app.Activity;
import android.os.Bundle;

public class HM_Calificar extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
      setContentView(R.layout.hm_calificar);
	}

}
