/*
 * Installs this app's image loader, page selector and event factory into shared core singletons
 * when the application starts, after the base class setup has run.
 */
package mwg.com.zendemex.fiesp;

import br.com.zendemex.core.ZendeMexApplication;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.navigation.SelectorManager;

import mwg.com.zendemex.fiesp.helpers.LocalImageHelper;
import mwg.com.zendemex.fiesp.model.TJCCFabric;
import mwg.com.zendemex.fiesp.navigation.TJCCPageSelector;

/**
 * Define o comportamento global da aplicacao
 */
public class MPIApplication extends ZendeMexApplication {

	@Override
	public void onCreate(){
		super.onCreate();

		ImageHelper.setImageHelper( new LocalImageHelper() );
		SelectorManager.setSelector( new TJCCPageSelector() );

		// With this fabric installed, any event built through its createEvent is a TJCCEvent.
		FirebaseInstance.getInstance().setModelFabric( new TJCCFabric() );
	}
}
