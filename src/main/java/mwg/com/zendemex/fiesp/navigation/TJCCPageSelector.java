/*
 * Adds this app's pages to the core page selector. The home page is AceleraHomeFragment, and
 * "PARTNERS" opens a web view titled "Parceiros" with the current event's partner image; every
 * other page name goes to the base selector.
 */
package mwg.com.zendemex.fiesp.navigation;

import android.support.v4.app.Fragment;

import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.navigation.ZendeMexPageSelector;
import br.com.zendemex.core.pages.common.WebViewFragment;

import java.util.HashMap;

import mwg.com.zendemex.fiesp.pages.AceleraHomeFragment;

public class TJCCPageSelector extends ZendeMexPageSelector {

	@Override
	protected Fragment selectOthers(String page, HashMap<String, Object> data){
		// The match ignores case, so "partners" also matches; a null page throws.
		switch (page.toUpperCase()){
			case "PARTNERS":
				return selectPartners(data);

			default:
				return super.selectOthers( page,data);
		}
	}

	@Override
	protected Fragment selectHome(HashMap<String, Object> data){
		return new AceleraHomeFragment();
	}

	protected Fragment selectPartners(HashMap<String, Object> data){
		return WebViewFragment.newInstance("Parceiros",FirebaseInstance.getInstance().getEvent().getPartnerImage());
	}
}
