/*
 * Serializable holder for SonListDO entries grouped as a list of lists.
 */
package com.nornezo.nxgd.beans;

import java.io.Serializable;
import java.util.List;

public class SonObjectListDO implements Serializable {

    public List<List<SonListDO>> datas;

}
