/*
 * Builds a fresh menu through the controller, fills it with addMenuItems, and stores it as the
 * current menu, or stores null when filling reports failure.
 */
package com.xiaomi.passport.widget;

final class MenuUpdater implements Runnable {
	
    private DialogController controller;
	
	MenuUpdater(DialogController controller) {
		this.controller = controller;
		
	}
	@Override
    public void run() {
        MenuBuilder menu = controller.createMenu();
        if (DialogController.addMenuItems(controller, menu)) {
            DialogController.updateMenu(controller, menu);
        } else {
            DialogController.updateMenu(controller, null);
        }
    }
}
