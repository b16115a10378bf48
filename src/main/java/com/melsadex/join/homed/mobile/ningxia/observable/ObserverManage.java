/*
 * Holds one lazily created shared Observable; setMessage marks that shared instance changed and
 * pushes the given object to every observer registered on getObserverManage().
 */
package com.melsadex.join.homed.mobile.ningxia.observable;

import java.util.Observable;

public class ObserverManage extends Observable {

    public static ObserverManage mObserverManage = null;

    public static ObserverManage getObserverManage() {
        if(mObserverManage==null){
            mObserverManage=new ObserverManage();
        }
        return mObserverManage;
    }

    public void setMessage(Object data){
        mObserverManage.setChanged();
        mObserverManage.notifyObservers(data);
    }

}
