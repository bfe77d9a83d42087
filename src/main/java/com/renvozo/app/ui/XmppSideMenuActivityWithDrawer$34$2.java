/*
 * Holds only a reference to the XmppSideMenuActivityWithDrawer$34 instance passed to its
 * constructor.
 */
package com.renvozo.app.ui;

class XmppSideMenuActivityWithDrawer$34$2
{
    final XmppSideMenuActivityWithDrawer$34 parent;
    
    XmppSideMenuActivityWithDrawer$34$2(final XmppSideMenuActivityWithDrawer$34 parent) {
        this.parent = parent;
    }
}
