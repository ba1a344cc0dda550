/*
 * Content item for a zone, adding a logo to the fields of VRContentItem.
 */
package com.mi.dlabs.vr.commonbiz.api.model.content;

public class VRZoneResItem extends VRContentItem {

    public String logo;
}
