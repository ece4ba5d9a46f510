/*
 * Event carrying a fragment plus the addBackStack and add flags, all set by the constructor and
 * exposed as public fields.
 */
package org.garvotra.trains.events;

import android.support.v4.app.Fragment;

public class OnChangeMainFragmentEvent {

    public Fragment fragment;
    public boolean addBackStack;
    public boolean add;

    public OnChangeMainFragmentEvent(Fragment fragment, boolean addBackStack, boolean add) {
        this.fragment = fragment;
        this.addBackStack = addBackStack;
        this.add = add;
    }
}
