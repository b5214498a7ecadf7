/*
 * A home timeline whose click handler opens the home menu, whichever view is clicked.
 */
package mwg.com.zendemex.fiesp.pages;

import android.view.View;

import br.com.zendemex.core.pages.home.HomeMenuFragment;
import br.com.zendemex.core.pages.home.HomeTimelineFragment;

public class AceleraHomeFragment extends HomeTimelineFragment {

	@Override
	public void onClick( View v ){
		int id = v.getId();

		// A new menu fragment is created for each click.
		HomeMenuFragment fragment = new HomeMenuFragment();
		getAppActivity().navigateTo( fragment );
	}

}
