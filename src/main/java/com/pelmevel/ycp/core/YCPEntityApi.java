package com.pelmevel.ycp.core;

import com.pelmevel.shared.dbi.YFS_Entitle_Rule_Assignment;
import com.pelmevel.shared.dbi.YFS_Entitle_Rule_Dtl_Item;
import com.pelmevel.shared.dbi.YFS_Entitlement_Rule_Dtl;
import com.pelmevel.shared.dbi.YFS_Entitlement_Rule_Hdr;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDBHome;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.Map;
import java.util.function.Supplier;

/**
 * The entity APIs: "manage&lt;Tag&gt;" creates, modifies or deletes the entity of the input's
 * root element, with its child lists; "get&lt;Tag&gt;" reads it by key. Both give the entity's
 * XML as output.
 */
public class YCPEntityApi
{
	private static final YFCLogCategory cat = YFCLogCategory.instance(YCPEntityApi.class);
	private static final YCPEntityApi instance = new YCPEntityApi();

	/** A new entity for each tag the entity APIs know. */
	private static final Map<String, Supplier<YFCEntity>> mapNewEntity = Map.of(
			"EntitlementRule", YFS_Entitlement_Rule_Hdr::new,
			"EntitlementRuleDetail", YFS_Entitlement_Rule_Dtl::new,
			"EntitlementRuleDetailItem", YFS_Entitle_Rule_Dtl_Item::new,
			"EntitlementRuleAssignment", YFS_Entitle_Rule_Assignment::new);

	/** The tag of the child entities of a tag, given in a &lt;ChildTag&gt;List element. */
	private static final Map<String, String> mapChildTag = Map.of(
			"EntitlementRule", "EntitlementRuleDetail",
			"EntitlementRuleDetail", "EntitlementRuleDetailItem");

	public static YCPEntityApi getInstance()
	{
		return instance;
	}

	/**
	 * Runs the entity API and gives the entity's XML by the template passed, else by the one
	 * set on the context for the API, else with all its attributes.
	 */
	public YFCDocument invoke(YFSContext ctx, String sApiName, YFCDocument inDoc, YFCElement templElem)
	{
		cat.beginTimer("invoke");
		try
		{
			// "manageEntitlementRule" gives "EntitlementRule"; a name without either prefix stays
			// equal and is refused below, as is a tag not in mapNewEntity.
			String sTag = sApiName.replaceFirst("^(manage|get)", "");
			if (sTag.equals(sApiName) || !mapNewEntity.containsKey(sTag))
				throw newException("YCP0070_UNKNOWN_ENTITY_API", "ApiName", sApiName);
			// Only a "manage" name writes; a "get" name reads the entity by its key and throws
			// when the key is missing or not found.
			boolean bManage = sApiName.startsWith("manage");
			YFCElement inElem = inDoc.getDocumentElement();
			YFCEntity oEntity = bManage ? manage(ctx, sTag, inElem) : selectWithKey(ctx, getHome(sTag), inElem);
			// A template still null after this makes getXML write all attributes.
			if (templElem == null && ctx.getApiTemplate(sApiName) != null)
				templElem = ctx.getApiTemplate(sApiName).getDocumentElement();
			YFCDocument outDoc = YFCDocument.createDocument();
			outDoc.appendChild(oEntity.getXML(outDoc, templElem));
			return outDoc;
		}
		finally
		{
			// In finally so that the timer also ends when an exception is thrown.
			cat.endTimer("invoke");
		}
	}

	/**
	 * Creates the element's entity when it gives no key, else deletes it (Action="Delete",
	 * with its children) or modifies it; then manages the child list the same way, each child
	 * with the parent's key. Gives the entity as stored, or as it was before it was deleted.
	 */
	private YFCEntity manage(YFSContext ctx, String sTag, YFCElement elem)
	{
		YFCDBHome<?> home = getHome(sTag);
		String sKeyName = home.getPrimaryKeyXMLName();
		boolean bDelete = YFCCommon.equals("Delete", elem.getAttribute("Action"));
		YFCEntity oEntity;
		// An assignment without a key that equals a stored one of its rule is that one, as a Reset keeps it.
		if (!bDelete && YFCCommon.isVoid(elem.getAttribute(sKeyName)) && sTag.equals("EntitlementRuleAssignment"))
			for (YFCEntity oStored : home.listWithColumnValue(ctx, "ENTITLEMENT_RULE_HDR_KEY", elem.getAttribute("EntitlementRuleKey")))
				if (oStored.equals(elem))
					elem.setAttribute(sKeyName, (String) oStored.getAttrForXMLName(sKeyName));
		// The key may come from the request or from the matched stored assignment above; with
		// none, a new row is inserted and home.insert gives it a key.
		if (!bDelete && YFCCommon.isVoid(elem.getAttribute(sKeyName)))
		{
			oEntity = mapNewEntity.get(sTag).get();
			oEntity.readXML(elem);
			home.insert(ctx, oEntity);
		}
		else
		{
			// Modify and delete both need a stored row; a missing or unknown key throws.
			oEntity = selectWithKey(ctx, home, elem);
			if (bDelete)
			{
				delete(ctx, sTag, oEntity);
				// The row is gone, so the entity as read before deleting is returned instead of a
				// re-read.
				return oEntity;
			}
			oEntity.readXML(elem);
			home.update(ctx, oEntity);
		}
		String sChildTag = mapChildTag.get(sTag);
		YFCElement listElem = sChildTag == null ? null : elem.getChildElement(sChildTag + "List");
		if (listElem != null)
		{
			for (YFCElement childElem : listElem.getChildren(sChildTag))
			{
				// Each child takes the parent's key under the parent's key XML name, so the
				// child's home must have a column of that name; it is set after the insert so that
				// a new parent's key is known.
				childElem.setAttribute(sKeyName, (String) oEntity.getAttrForXMLName(sKeyName));
				manage(ctx, sChildTag, childElem);
			}
		}
		// Re-read so that the output shows the row as stored, with its key and housekeeping
		// values.
		return home.selectWithKey(ctx, (String) oEntity.getAttrForXMLName(sKeyName));
	}

	/**
	 * Deletes the entity after its children, so that no child is left without its parent.
	 */
	private void delete(YFSContext ctx, String sTag, YFCEntity oEntity)
	{
		String sChildTag = mapChildTag.get(sTag);
		if (sChildTag != null)
		{
			YFCDBHome<?> childHome = getHome(sChildTag);
			String sKeyName = oEntity.getHome().getPrimaryKeyXMLName();
			// Children are found by the child's column for the parent's key XML name and deleted
			// depth first.
			for (YFCEntity oChild : childHome.listWithColumnValue(ctx, childHome.getColumnName(sKeyName),
					(String) oEntity.getAttrForXMLName(sKeyName)))
				delete(ctx, sChildTag, oChild);
		}
		oEntity.delete();
	}

	/**
	 * The entity whose key the element gives; throws when the key is missing or not found.
	 */
	private YFCEntity selectWithKey(YFSContext ctx, YFCDBHome<?> home, YFCElement elem)
	{
		String sKeyName = home.getPrimaryKeyXMLName();
		String sKey = elem.getAttribute(sKeyName);
		if (YFCCommon.isVoid(sKey))
			throw newException("YCP0071_KEY_MISSING", "KeyName", sKeyName);
		YFCEntity oEntity = home.selectWithKey(ctx, sKey);
		if (oEntity == null)
			throw newException("YCP0072_RECORD_NOT_FOUND", sKeyName, sKey);
		return oEntity;
	}

	private static YFCDBHome<?> getHome(String sTag)
	{
		// sTag must be a key of mapNewEntity; the new entity only supplies its home.
		return mapNewEntity.get(sTag).get().getHome();
	}

	private static YFCException newException(String sErrorCode, String sName, String sValue)
	{
		YFCException ex = new YFCException(sErrorCode);
		ex.setAttribute(sName, sValue);
		return ex;
	}
}
