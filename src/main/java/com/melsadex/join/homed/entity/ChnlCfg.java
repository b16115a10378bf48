package com.melsadex.join.homed.entity;

import java.io.Serializable;

/**
 * The chnl_cfg object of a channel entry; the app reads none of its keys.
 */
public class ChnlCfg implements Serializable {
}
