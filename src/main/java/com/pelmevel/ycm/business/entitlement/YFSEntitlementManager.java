/*
 * Builds and runs the database queries behind entitlement rules. It checks rule and assignment
 * maintenance requests and hands them to the generic entity API. It lists rule headers and
 * assignments with optional paging and ordering, and composes SQL fragments that limit items,
 * categories or pricing rows to what a caller is entitled to. The two list APIs share one path:
 * resolve the calling organization, build an organization-scoped clause, AND the input's attribute
 * filters onto it, fetch rows, then render them through an API template. getEntitlementWhereClause
 * picks the buying or selling rule headers that apply, turns each rule's details into IN or NOT IN
 * subqueries and ORs the rules together. Beyond the shared log category no state is kept between
 * calls, though several methods write attributes into the caller's input elements.
 */
package com.pelmevel.ycm.business.entitlement;

import com.pelmevel.shared.dbclasses.YFS_CategoryDBHome;
import com.pelmevel.shared.dbclasses.YFS_CustomerDBHome;
import com.pelmevel.shared.dbclasses.YFS_Entitle_Rule_AssignmentDBHome;
import com.pelmevel.shared.dbclasses.YFS_Entitle_Rule_Dtl_ItemDBHome;
import com.pelmevel.shared.dbclasses.YFS_Entitlement_Rule_DtlDBHome;
import com.pelmevel.shared.dbclasses.YFS_Entitlement_Rule_HdrDBHome;
import com.pelmevel.shared.dbclasses.YFS_ItemDBHome;
import com.pelmevel.shared.dbclasses.YFS_Sub_Cat_Org_AssignDBHome;
import com.pelmevel.shared.dbclasses.YPM_Item_VwDBHome;
import com.pelmevel.shared.dbi.YFS_Category;
import com.pelmevel.shared.dbi.YFS_Customer;
import com.pelmevel.shared.dbi.YFS_Entitle_Rule_Assignment;
import com.pelmevel.shared.dbi.YFS_Entitle_Rule_Dtl_Item;
import com.pelmevel.shared.dbi.YFS_Entitlement_Rule_Dtl;
import com.pelmevel.shared.dbi.YFS_Entitlement_Rule_Hdr;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Person_Info;
import com.pelmevel.shared.dbi.YFS_Region;
import com.pelmevel.shared.dbi.YFS_Sub_Cat_Org_Assign;
import com.pelmevel.shared.dbi.YPM_Category_Item_Vw;
import com.pelmevel.shared.ycp.YCPFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.business.region.YCPRegionManager;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder;
import com.pelmevel.yfc.dblayer.page.YFCDBPageManager;
import com.pelmevel.yfc.dblayer.page.YFCPageData;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.common.YFSRuleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/* *****************************************************
 * 
 * 	This class is a facade for managing Entitlement
 * 	objects.
 * 
 * *******************************************************/
public class YFSEntitlementManager  
{
	/**
	 * Shared by the static and instance methods for their paired beginTimer and endTimer calls and
	 * for debug output; it is the only field the class holds.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(YFSEntitlementManager.class);
	
    /** *************************************
     * 
     *  API Methods
     * 
     ***************************************/
    public YFCDocument manageEntitlementRule(YFSContext ctx, YFCDocument inDoc)
    {
        // Only a root element tagged EntitlementRule is accepted; a missing root or any other tag
        // fails with YCP0073 before anything is registered. The entity template is set on the
        // context under the API name first, and invoke then receives the same input document with
        // a null template argument.
        cat.beginTimer("manageEntitlementRule");
        YFCDocument outDoc = null;
        YFCElement inDocElem = inDoc.getDocumentElement();
        if(inDocElem == null || !inDocElem.getTagName().equals("EntitlementRule"))
            throw new YFCException("YCP0073");
        YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageEntitlementRule", inDoc, "manageEntitlementRule");
        outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageEntitlementRule", inDoc, null);
        cat.endTimer("manageEntitlementRule");
        return outDoc;
    }

    /**
     * Lists entitlement rule headers for a calling organization and purpose. Purpose must be
     * BUYING or SELLING. The organization comes from CallingOrganizationCode, falling back to
     * OrganizationCode, and YCM0002 is thrown when neither resolves. The organization clause is
     * built first, the input's remaining attributes become filters ANDed on in parentheses, and
     * the combined builder is then used both to fetch the rows and to compute
     * TotalNumberOfRecords.
     */
    public YFCDocument getEntitlementRuleList(YFSContext ctx, YFCDocument inDoc)
    {
        cat.beginTimer("getEntitlementRuleList");
        YFCDocument outDoc = YFCDocument.createDocument();
        YFCElement root = inDoc.getDocumentElement();
        // Holds the paging result: it stays a bare Page document unless a Paginate child leads to
        // page output, and getEntitlementRuleListXML copies its PageData child when one is
        // present.
        YFCDocument oPageDataDoc = YFCDocument.createDocument("Page");
       
        PLTQueryBuilder oWhere = new PLTQueryBuilder(false);
        String sPurpose = root.getAttribute("Purpose");
        // Validation runs before the organization lookup, so a bad Purpose fails even when the
        // organization is missing as well.
        validatePurpose(sPurpose);
        YFS_Organization oCallingOrg = getCallingOrganization(ctx, root);
        // A null organization means neither CallingOrganizationCode nor OrganizationCode resolved
        // to one; the YCM0002 thrown below names OrganizationCode as the missing input.
        if(oCallingOrg != null)
        {
        	String sCallingOrgCode = oCallingOrg.getOrganization_Code();
        	// The organization-and-purpose clause from the configuration manager, computed for the
        	// header table, is the base of the query; every input filter is ANDed onto it.
        	oWhere.appendWHERE().appendQueryBuilder(
        			YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(ctx, sCallingOrgCode, null, null, sPurpose, 
        					YFS_Entitlement_Rule_HdrDBHome.getInstance() ));
        }
        else
            throw new YFCException("YCM0002", "OrganizationCode");
        // OrganizationCode is removed from the caller's element so that getWhereClauseNodePS,
        // which reads root, no longer sees it; the organization restriction already comes from the
        // configuration clause above.
        root.removeAttribute("OrganizationCode");
        YFCQueryBuilder.EntityNode oWhereClauseNode = YFS_Entitlement_Rule_HdrDBHome.getInstance().getWhereClauseNodePS(root);
        // The remaining root attributes are mapped through the header table into a where clause
        // and read back as text, for example WHERE X = a, which is spliced in below.
        String sEntlRuleWhere = new YFCQueryBuilder().getWhereClausePS(oWhereClauseNode).getReadableWhereClause();
        if(!YFCCommon.isVoid(sEntlRuleWhere) )
        {
        	// With a base clause present, the first WHERE in the text is removed and the rest is
        	// wrapped as AND ( ... ); for example WHERE X = a becomes AND ( X = a ). Without a
        	// base clause, the text is appended as it is, keyword included.
        	if(oWhere.getReadableWhereClause().length()> 0)
        		oWhere.appendAND().appendOpenParenthesis().append(sEntlRuleWhere.replaceFirst("WHERE","")).appendCloseParenthesis();
        	else
        		oWhere.append(sEntlRuleWhere);
        }
        // The fetch fills oPageDataDoc and the XML step reads it, so these two calls must run in
        // this order; both get the same oWhere, which keeps the record count in step with the
        // filter used for the rows.
        List<YFS_Entitlement_Rule_Hdr> oEntitleRuleList = getEntitlementRuleListWithWhere(ctx, root, oWhere, oPageDataDoc);             
        getEntitlementRuleListXML(ctx, inDoc, outDoc, oEntitleRuleList, oPageDataDoc, oWhere);      
        cat.endTimer("getEntitlementRuleList");
        return outDoc;
    }
    
    /**
     * Fetches rule headers that match oWhere into a new list and returns it. OrderBy is used
     * unless IgnoreOrdering is Y. With a Paginate child, the page manager fills the list and the
     * page details are written into oPageDataDoc; without one, listWithWhere is called with 1000
     * as its limit argument.
     */
    private List getEntitlementRuleListWithWhere(YFSContext ctx, YFCElement root, PLTQueryBuilder oWhere,YFCDocument oPageDataDoc)
    {   
        cat.beginTimer("getEntitlementRuleListWithWhere");        
        List<YFS_Entitlement_Rule_Hdr> oEntitleRuleList = new ArrayList<YFS_Entitlement_Rule_Hdr>();
        // An empty clause skips the query and returns an empty list, so a request with no scope
        // reads nothing from the table.
        if(oWhere.getReadableWhereClause().length() > 0) 
        {
            YFCElement eOrderBy = null;
            // IgnoreOrdering must be exactly Y to drop ordering; the same eOrderBy serves both the
            // paged and the unpaged path.
            if(!YFCCommon.equals("Y", root.getAttribute("IgnoreOrdering")))
            {
                eOrderBy = root.getChildElement("OrderBy");
            }
            YFCElement ePageInfoElem = root.getChildElement("Paginate");
            if(null != ePageInfoElem) 
            {
                if(cat.isDebugEnabled()) 
                {
                    cat.debug("Calling getPage with Page information: " + ePageInfoElem.getString());
                }                                
                // The page manager receives the list to fill plus the where, paging and ordering
                // elements; when it returns page data, formPageOutput writes it under the Page
                // root of oPageDataDoc.
                YFCPageData oPageData = YFCDBPageManager.getPage(ctx,
                        YFS_Entitlement_Rule_HdrDBHome.getInstance(), oEntitleRuleList,
                        oWhere, ePageInfoElem,eOrderBy, null);                
                if(null != oPageData) 
                {
                    YFCElement ePageDataRoot = oPageDataDoc.getDocumentElement();
                    YFCDBPageManager.formPageOutput(ctx, oPageData,oPageDataDoc, ePageDataRoot);
                }
            } 
            else 
            {
                cat.debug("No Page information requested...");
                // Without paging, listWithWhere appends into oEntitleRuleList, using the kept
                // OrderBy element turned into an order-by clause when there is one.
                if(eOrderBy != null)
                    YFS_Entitlement_Rule_HdrDBHome.getInstance().listWithWhere(ctx, oWhere, 
                                YFS_Entitlement_Rule_HdrDBHome.getInstance().getOrderByClause(eOrderBy), oEntitleRuleList, 1000);
                else
                    YFS_Entitlement_Rule_HdrDBHome.getInstance().listWithWhere(ctx, oWhere, oEntitleRuleList, 1000);
            }
        }       
        cat.endTimer("getEntitlementRuleListWithWhere");
        return oEntitleRuleList;
    }
    
    
    /**
     * Renders the fetched headers into an EntitlementRuleList element that is appended to outDoc.
     * Totals are added only when the template root asks for them. TotalEntitlementRuleList is the
     * size of the fetched list, while TotalNumberOfRecords counts again with the same where
     * clause. Page details from oPageDataDoc are copied in when paging ran.
     */
    private void getEntitlementRuleListXML(YFSContext ctx, YFCDocument inDoc, YFCDocument outDoc,List<YFS_Entitlement_Rule_Hdr> oEntitleRuleList, 
                                            YFCDocument oPageDataDoc, PLTQueryBuilder oWhere)
    {
        cat.beginTimer("getEntitlementRuleListXML");
        YFCElement entlRuleListElem = outDoc.createElement("EntitlementRuleList");          
         
        //Getting the xml based on templates.
        YFCDocument templDoc = YCPTemplateManager.getInstance().getAPITemplate(ctx, "getEntitlementRuleList", inDoc, null);
        // A missing API template is an error, YCP0048 naming the API; there is no default output
        // shape.
        if(templDoc == null)
            throw new YFCException("YCP0048", "getEntitlementRuleList");
        YFCElement templElem = templDoc.getDocumentElement().getChildElement("EntitlementRule", true);  
        
        if(null != oEntitleRuleList && oEntitleRuleList.size() > 0)
        {
            for(YFS_Entitlement_Rule_Hdr oEntlRule : oEntitleRuleList)
            {
                // Each header is turned into XML with outDoc as owner and the template's
                // EntitlementRule element, then appended in list order.
                YFCElement entlRuleElem = oEntlRule.getXML(outDoc,templElem);
                entlRuleListElem.appendChild(entlRuleElem);
            }  
            // TotalEntitlementRuleList counts only the rows fetched, which with paging is the
            // current page, and it is set only when at least one row came back.
            if(templDoc.getDocumentElement().hasAttribute("TotalEntitlementRuleList"))              
                entlRuleListElem.setAttribute("TotalEntitlementRuleList", oEntitleRuleList.size());            
        }
        if(templDoc.getDocumentElement().hasAttribute("TotalNumberOfRecords"))
        {
            int iTotalRecords = 0;
            // The count uses the same clause as the fetch, so with paging it covers every match:
            // for example 230 matches shown 50 per page give 50 rows and a total of 230. An empty
            // fetch skips the count and reports 0.
            if(null != oEntitleRuleList && oEntitleRuleList.size() > 0)
                iTotalRecords = YFS_Entitlement_Rule_HdrDBHome.getInstance().countWithWhere(ctx, oWhere);                  
            entlRuleListElem.setAttribute("TotalNumberOfRecords", iTotalRecords);
        }
        
        // PageData exists only when paging ran and produced page data; importing it puts the
        // paging details next to the rows.
        if(oPageDataDoc != null && oPageDataDoc.getDocumentElement() != null)
        {
            YFCElement ePageData = oPageDataDoc.getDocumentElement().getChildElement("PageData");
            if(ePageData != null)
                entlRuleListElem.importNode(ePageData);
        }  
        outDoc.appendChild(entlRuleListElem);
        cat.endTimer("getEntitlementRuleListXML");
    }
     
    
    /**
     * Same root check as manageEntitlementRule; the template is registered under
     * getEntitlementRuleDetails for the getEntitlementRule entity API, which is the name invoke
     * then calls.
     */
    public YFCDocument getEntitlementRuleDetails(YFSContext ctx, YFCDocument inDoc)
    {
        cat.beginTimer("getEntitlementRuleDetails");
        YFCDocument outDoc = null;
        YFCElement inDocElem = inDoc.getDocumentElement();
        if(inDocElem == null || !inDocElem.getTagName().equals("EntitlementRule"))
            throw new YFCException("YCP0073");
        YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getEntitlementRuleDetails", inDoc, "getEntitlementRule");
        outDoc = YCPEntityApi.getInstance().invoke(ctx, "getEntitlementRule", inDoc, null);
        cat.endTimer("getEntitlementRuleDetails");
        return outDoc;
    }
    
    
    /************************************************************
     * This API returns the assignments which have been done for the 
     * entitlement rule.
     * @param ctx
     * @param inDoc
     * @return
     */
    public static YFCDocument getEntitlementAssignmentList(YFSContext ctx, YFCDocument inDoc)
    {
        cat.beginTimer("getEntitlementAssignmentList");
        YFCDocument outDoc = YFCDocument.createDocument();
        YFCElement root = inDoc.getDocumentElement();
        YFCDocument oPageDataDoc = YFCDocument.createDocument("Page");
       
        // Follows the same steps as getEntitlementRuleList, but the organization-and-purpose
        // clause and the attribute filters are both built against the assignment table, and rows
        // are rendered as EntitlementRuleAssignment elements.
        PLTQueryBuilder oWhere = new PLTQueryBuilder(false);
        String sPurpose = root.getAttribute("Purpose");
        // Purpose must be BUYING or SELLING here too; it scopes the assignment rows through the
        // configuration clause below.
        validatePurpose(sPurpose);
        YFS_Organization oCallingOrg = getCallingOrganization(ctx, root);
        if(oCallingOrg != null)
        {
        	String sCallingOrgCode = oCallingOrg.getOrganization_Code();
        	oWhere.appendWHERE().appendQueryBuilder(
        			YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(ctx, sCallingOrgCode, null, null, sPurpose, 
        					YFS_Entitle_Rule_AssignmentDBHome.getInstance() ));
        }
        else
            throw new YFCException("YCM0002", "OrganizationCode");
        // OrganizationCode is dropped from the caller's element before the attribute filter is
        // derived, since the organization scope already comes from the configuration clause.
        root.removeAttribute("OrganizationCode");
        YFCQueryBuilder.EntityNode oWhereClauseNode = YFS_Entitle_Rule_AssignmentDBHome.getInstance().getWhereClauseNodePS(root);
        String sEntlRuleWhere = new YFCQueryBuilder().getWhereClausePS(oWhereClauseNode).getReadableWhereClause();
        if(!YFCCommon.isVoid(sEntlRuleWhere) )
        {
        	if(oWhere.getReadableWhereClause().length()> 0)
        		oWhere.appendAND().appendOpenParenthesis().append(sEntlRuleWhere.replaceFirst("WHERE","")).appendCloseParenthesis();
        	else
        		oWhere.append(sEntlRuleWhere);
        }
        // The fetched list holds assignment records; paging output passes through oPageDataDoc
        // exactly as in the rule list, so the fetch must run before the XML step.
        List<YFS_Entitle_Rule_Assignment> oEntitleRuleList = getEntitlementAssignmentListWithWhere(ctx, root, oWhere, oPageDataDoc);             
        getEntitlementAssignmentListXML(ctx, inDoc, outDoc, oEntitleRuleList, oPageDataDoc, oWhere);      
        cat.endTimer("getEntitlementAssignmentList");
        return outDoc;
    }
  
    /**
     * Same fetch logic as getEntitlementRuleListWithWhere, but against the assignment table.
     * Nothing is read for an empty clause. Paginate selects the page manager; otherwise
     * listWithWhere gets 1000 as its limit argument, with ordering unless IgnoreOrdering is Y.
     */
    private static List getEntitlementAssignmentListWithWhere(YFSContext ctx, YFCElement root, PLTQueryBuilder oWhere,YFCDocument oPageDataDoc)
    {   
        cat.beginTimer("getEntitlementAssignmentListWithWhere");        
        List<YFS_Entitle_Rule_Assignment> oEntitleRuleList = new ArrayList<YFS_Entitle_Rule_Assignment>();
        if(oWhere.getReadableWhereClause().length() > 0) 
        {
            YFCElement eOrderBy = null;
            if(!YFCCommon.equals("Y", root.getAttribute("IgnoreOrdering")))
            {
                eOrderBy = root.getChildElement("OrderBy");
            }
            YFCElement ePageInfoElem = root.getChildElement("Paginate");
            if(null != ePageInfoElem) 
            {
                if(cat.isDebugEnabled()) 
                {
                    cat.debug("Calling getPage with Page information: " + ePageInfoElem.getString());
                }                                
                YFCPageData oPageData = YFCDBPageManager.getPage(ctx,
                        YFS_Entitle_Rule_AssignmentDBHome.getInstance(), oEntitleRuleList,
                        oWhere, ePageInfoElem,eOrderBy, null);                
                if(null != oPageData) 
                {
                    YFCElement ePageDataRoot = oPageDataDoc.getDocumentElement();
                    YFCDBPageManager.formPageOutput(ctx, oPageData,oPageDataDoc, ePageDataRoot);
                }
            } 
            else 
            {
                cat.debug("No Page information requested...");
                if(eOrderBy != null)
                    YFS_Entitle_Rule_AssignmentDBHome.getInstance().listWithWhere(ctx, oWhere, 
                    YFS_Entitle_Rule_AssignmentDBHome.getInstance().getOrderByClause(eOrderBy), oEntitleRuleList, 1000);
                else
                    YFS_Entitle_Rule_AssignmentDBHome.getInstance().listWithWhere(ctx, oWhere, oEntitleRuleList, 1000);
            }
        }       
        cat.endTimer("getEntitlementAssignmentListWithWhere");
        return oEntitleRuleList;
    }
    
    
    /**
     * Renders assignments under an EntitlementRuleAssignmentList element, using the template's
     * EntitlementRuleAssignment child as the shape of each row; a missing template throws YCP0048
     * naming this API.
     */
    private static void getEntitlementAssignmentListXML(YFSContext ctx, YFCDocument inDoc, YFCDocument outDoc,List<YFS_Entitle_Rule_Assignment> oEntitleRuleList, 
                                            YFCDocument oPageDataDoc, PLTQueryBuilder oWhere)
    {
        cat.beginTimer("getEntitlementAssignmentListXML");
        YFCElement entlRuleListElem = outDoc.createElement("EntitlementRuleAssignmentList");          
         
        //Getting the xml based on templates.
        YFCDocument templDoc = YCPTemplateManager.getInstance().getAPITemplate(ctx, "getEntitlementAssignmentList", inDoc, null);
        if(templDoc == null)
            throw new YFCException("YCP0048", "getEntitlementAssignmentList");
        YFCElement templElem = templDoc.getDocumentElement().getChildElement("EntitlementRuleAssignment", true);  
        
        if(null != oEntitleRuleList && oEntitleRuleList.size() > 0)
        {
            for(YFS_Entitle_Rule_Assignment oEntlRule : oEntitleRuleList)
            {
                YFCElement entlRuleElem = oEntlRule.getXML(outDoc,templElem);
                entlRuleListElem.appendChild(entlRuleElem);
            }  
            // The per-result count attribute here is TotalEntitlementAssignmentList, set only when
            // rows were fetched; TotalNumberOfRecords below counts again with the full clause and
            // is 0 for an empty fetch.
            if(templDoc.getDocumentElement().hasAttribute("TotalEntitlementAssignmentList"))              
                entlRuleListElem.setAttribute("TotalEntitlementAssignmentList", oEntitleRuleList.size());            
        }
        if(templDoc.getDocumentElement().hasAttribute("TotalNumberOfRecords"))
        {
            int iTotalRecords = 0;
            if(null != oEntitleRuleList && oEntitleRuleList.size() > 0)
                iTotalRecords = YFS_Entitle_Rule_AssignmentDBHome.getInstance().countWithWhere(ctx, oWhere);                  
            entlRuleListElem.setAttribute("TotalNumberOfRecords", iTotalRecords);
        }
        
        if(oPageDataDoc != null && oPageDataDoc.getDocumentElement() != null)
        {
            YFCElement ePageData = oPageDataDoc.getDocumentElement().getChildElement("PageData");
            if(ePageData != null)
                entlRuleListElem.importNode(ePageData);
        }  
        outDoc.appendChild(entlRuleListElem);
        cat.endTimer("getEntitlementAssignmentListXML");
    }
    
    
    /** *****************************************************************************
     *  This API is used to get the assigned entitlement rules to an 
     *  organization or a customer.
     * @param ctx
     * @param inDoc
     * @return
     */
    public static YFCDocument getAssignedEntitlementList(YFSContext ctx, YFCDocument inDoc)
    {
        // Unlike the list APIs, this one does not filter by the input's attributes. It resolves
        // the calling organization, the customer and the address from the input and returns the
        // buying rules in effect for them. The output root is created first, so an empty result
        // still yields an EntitlementRuleList element.
        cat.beginTimer("getAssignedEntitlementList");
        YFCDocument outDoc = YFCDocument.createDocument("EntitlementRuleList");
        YFCElement entlRuleListElem=  outDoc.getDocumentElement();
        YFCDocument templDoc = YCPTemplateManager.getInstance().getAPITemplate(ctx, "getAssignedEntitlementList", inDoc, null);
        
        if(templDoc == null)
            throw new YFCException("YCP0048", "getAssignedEntitlementList");
        
        // When the template has no EntitlementRule child, no rows are rendered and only the total,
        // if requested, appears.
        YFCElement templEntitlementRule = templDoc.getDocumentElement().getChildElement("EntitlementRule");
        YFCElement root = inDoc.getDocumentElement();
        // The calling organization comes from CallingOrganizationCode, or else from
        // OrganizationCode; its code scopes both the rule headers and the assignments in the
        // buying query.
        String sCallingOrgCode = getCallingOrganization(ctx, root).getOrganization_Code();
        List<YFS_Entitlement_Rule_Hdr> oEntitleRuleList = getBuyingEntitlementRuleList(ctx, root, sCallingOrgCode);
        
        // Here TotalNumberOfRecords is the size of the fetched list, not a separate count, and it
        // is 0 when the buying query returned null.
        if(templDoc.getDocumentElement().hasAttribute("TotalNumberOfRecords"))
            entlRuleListElem.setAttribute("TotalNumberOfRecords", oEntitleRuleList == null ? 0L : oEntitleRuleList.size());
        
        if(null != oEntitleRuleList && oEntitleRuleList.size() > 0  && templEntitlementRule != null)
        {
            for(YFS_Entitlement_Rule_Hdr oEntlRule : oEntitleRuleList)
            {
                YFCElement entlRuleElem = oEntlRule.getXML(outDoc, templEntitlementRule);
                entlRuleListElem.appendChild(entlRuleElem);
            }                        
        }
        cat.endTimer("getAssignedEntitlementList");
        return outDoc;
    }
      
    /* ********************************
     * 
     *  Entitlement Type Operations
     * 
     * ********************************/
    /**
     * Gets the list of entitlement rules that are valid under the context of the calling 
     * organization and the customer.
     * 
     * @param ctx
     * @param inElem
     * @param sCallingOrgCode
     * @return
     */
    public static List getBuyingEntitlementRuleList(YFSContext ctx, YFCElement inElem, String sCallingOrgCode)
    {
        // Derives the customer from the input, taken from the element itself for an assignment
        // element or else from its CustomerInformation child. It then picks the address used for
        // region matching and passes the Region attribute, which getRegionWhereClause uses only
        // when no address was found.
        cat.beginTimer("getBuyingEntitlementRuleListWithXML");   
        YFS_Customer oCustomer = getCustomer(ctx, inElem);        
        YFS_Person_Info oPersonInfo = getPersonInfo(inElem, oCustomer);  
        List listResult = getBuyingEntitlementRuleList(ctx,sCallingOrgCode,oCustomer,oPersonInfo,inElem.getAttribute("Region"));
        cat.endTimer("getBuyingEntitlementRuleListWithXML");   
        return listResult;
    }
    /**
     * Picks the address used for region matching. An explicit ShipToAddress child wins and is read
     * into a new person-info object. Otherwise customer type 01 uses the default sold-to address
     * and type 02 the default bill-to address. Any other type, a null element or a null customer
     * yields null, and region matching then falls back to the Region attribute.
     */
    public static YFS_Person_Info getPersonInfo(YFCElement inElem,YFS_Customer oCustomer)
    {
        YFS_Person_Info oPersonInfo = null;        
        if(inElem != null && oCustomer != null)
        {
            if(inElem.getChildElement("ShipToAddress") == null)
            {
                if(oCustomer.getCustomer_Type().equals("01"))
                    oPersonInfo = oCustomer.getDefaultSoldToAddress();
                else
                if(oCustomer.getCustomer_Type().equals("02"))
                    oPersonInfo = oCustomer.getDefaultBillToAddress();
            } else
            {
                YFCElement personInfoElem = inElem.getChildElement("ShipToAddress");
                oPersonInfo = YFS_Person_Info.newInstance();
                oPersonInfo.readXML(personInfoElem);
            }        
        }
        return oPersonInfo;
    }
    
            
    /**
     * Get the list of all the rules that are applicable for a customer, person info, region under a calling organization
     * context
     * 
     * @param ctx
     * @param sCallingOrgCode
     * @param oCustomer
     * @param oAddressForEntitlement
     * @param sRegion
     * @return
     */    
    public static List getBuyingEntitlementRuleList(YFSContext ctx,
            String sCallingOrgCode, YFS_Customer oCustomer,
            YFS_Person_Info oAddressForEntitlement, String sRegion)
    {
        // Builds a header query: organization scope, in effect on the database date, purpose
        // BUYING, and key IN a subquery over assignments that is left open here. If the
        // DIRECT_ASSIGNMENT_IF_EXISTS rule is Y and the customer has an ID, assignments for that
        // exact customer are tried first. The general customer-and-region match runs otherwise or
        // when that finds nothing. The result is null when no query ran.
        cat.beginTimer("getBuyingEntitlementRuleList");       
        PLTQueryBuilder oRuleListWhere = new PLTQueryBuilder(false);
        List oEntitleRuleList = null;        
        cat.debug("getBuyingEntitlementRuleList : " + sCallingOrgCode );
        
        // Purpose is passed as null to the configuration clause; it is enforced instead by the
        // explicit PURPOSE = BUYING condition below.
        oRuleListWhere.appendWHERE().appendQueryBuilder(
        							YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(ctx, sCallingOrgCode, null, null, null, YFS_Entitlement_Rule_HdrDBHome.getInstance()));
		
        // Each date bound is its own group with an IS NULL alternative, compared with the
        // context's database date. For example a rule with no from-date and a to-date of yesterday
        // passes the first group but fails the second, so it is left out; a rule with both dates
        // null is always in effect.
        oRuleListWhere.appendAND().appendOpenParenthesis().appendYDate("EFFECTIVE_FROM_DATE",
                "<=", ctx.getDBDate().getYDate());
        oRuleListWhere.appendOR().append(" EFFECTIVE_FROM_DATE is null").appendCloseParenthesis();
        oRuleListWhere.appendAND().appendOpenParenthesis().appendYDate("EFFECTIVE_TO_DATE",
                ">=", ctx.getDBDate().getYDate());
        oRuleListWhere.appendOR().append(" EFFECTIVE_TO_DATE is null").appendCloseParenthesis();
        oRuleListWhere.appendAND().appendString("PURPOSE", "=","BUYING");
        // This text opens the IN subquery but does not close it; each branch below must append the
        // assignment conditions and the closing parenthesis before it lists anything.
        oRuleListWhere.appendAND().append("ENTITLEMENT_RULE_HDR_KEY IN " +
        	"(SELECT ENTITLEMENT_RULE_HDR_KEY FROM YFS_ENTITLE_RULE_ASSIGNMENT WHERE ");

        //Checking if direct assignment only should be done
        YFCDataBuf oDataBuf = new YFCDataBuf();
        oDataBuf.append("EnterpriseCode",sCallingOrgCode);
        // The rule is read with the calling organization as EnterpriseCode. Y asks for assignments
        // naming this exact customer first; N forces the general match.
        String sDirectAssignmentOnly = YFSRuleManager.getSystemRules(ctx , 
        												oDataBuf, null, "DIRECT_ASSIGNMENT_IF_EXISTS");
        if(YFCCommon.equals(sDirectAssignmentOnly,"Y") && oCustomer != null && !YFCCommon.isVoid(oCustomer.getCustomer_ID()))
        {
            // The shared prefix is copied into a new builder, so oRuleListWhere stays open and
            // unchanged for the general match if the direct one finds nothing.
            PLTQueryBuilder oWhere = new PLTQueryBuilder(false);
            oWhere.appendQueryBuilder(oRuleListWhere);
            // The current table is switched to the assignment table while its configuration clause
            // and the CUSTOMER_ID condition are added, and back to the header table before
            // listing, to match the subquery and the outer query.
            oWhere.setCurrentTable("YFS_ENTITLE_RULE_ASSIGNMENT");            
            oWhere.appendQueryBuilder(
                      			YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(ctx, sCallingOrgCode, null, null, null, YFS_Entitle_Rule_AssignmentDBHome.getInstance()));
            oWhere.appendAND();            
            // The CUSTOMER_ID condition comes after the assignment configuration clause, and the
            // parenthesis appended here closes the IN subquery.
            oWhere.appendString("CUSTOMER_ID", "=", 
                    oCustomer.getCustomer_ID()).appendCloseParenthesis();
            oWhere.setCurrentTable("YFS_ENTITLEMENT_RULE_HDR");
            oEntitleRuleList = YFS_Entitlement_Rule_HdrDBHome.getInstance().listWithWhere(ctx, oWhere,1000);
        }        
        // The general match runs when the rule is N, when the direct match did not run (rule not
        // Y, no customer or no customer ID), or when it returned no rules.
        if(YFCCommon.equals(sDirectAssignmentOnly,"N") || oEntitleRuleList == null || oEntitleRuleList.size() == 0)
        {
            PLTQueryBuilder oWhere = new PLTQueryBuilder(false);
            
            if(oCustomer != null)
                oWhere.append(getCustAttrWhereClause(ctx, oCustomer));
                   
            // The region clause is computed even without a customer; an address from getPersonInfo
            // takes priority over the Region attribute.
            String sRegionWhereClause = getRegionWhereClause(ctx,oAddressForEntitlement, sRegion,sCallingOrgCode);    
            // The resulting shapes, with customer clause C and region clause R: C AND ( REGION_KEY
            // is null OR R ); without a customer, ( REGION_KEY is null OR R ); without R, C AND (
            // REGION_KEY is null ). Assignments with a null REGION_KEY therefore always pass the
            // region part.
            if(oWhere.getReadableWhereClause().length() > 0)
                oWhere.appendAND();
            if(oWhere.getReadableWhereClause().length() > 0 || !YFCCommon.equals(sRegionWhereClause,""))
                oWhere.appendOpenParenthesis().append("REGION_KEY is null");
            if(!YFCCommon.equals(sRegionWhereClause,""))
                oWhere.appendOR().append(sRegionWhereClause);                       
            if(oWhere.getReadableWhereClause().length() > 0)
                oWhere.appendCloseParenthesis();
            
            // Only a non-empty customer or region clause is put into the open subquery, followed
            // by the assignment table's configuration clause and the closing parenthesis.
            if(oWhere.getReadableWhereClause().length() > 0)
            {
            	oRuleListWhere.appendQueryBuilder(oWhere);            	
            	oRuleListWhere.appendAND().appendQueryBuilder(YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(ctx, sCallingOrgCode, null, null, null, YFS_Entitle_Rule_AssignmentDBHome.getInstance()));            	
            	oRuleListWhere.appendCloseParenthesis();
            	
                oEntitleRuleList = YFS_Entitlement_Rule_HdrDBHome.getInstance().listWithWhere(ctx, oRuleListWhere,1000);
            }
        	else
            {
        		// With no customer and no region clause, no query runs and the direct-match result
        		// is returned: null, or an empty list if that match ran.
        		if(cat.isDebugEnabled())
        			cat.debug("Where clause is empty: " + oRuleListWhere.getReadableWhereClause());
            }        	
        }       
        cat.endTimer("getBuyingEntitlementRuleList");       
        return oEntitleRuleList;
    }
    
    /**
     * Returns the selling side entitlement rules.
     * 
     * @param ctx
     * @param sCallingOrgCode
     * @return
     */
    public static List getSellingEntitlementRuleList(YFSContext ctx, String sCallingOrgCode)
    {
        // Returns the SELLING rules in effect on the database date that are assigned to the
        // calling organization itself through ASSIGN_TO_ORGANIZATION_CODE. No customer, address or
        // region is involved, and the system rule for direct assignment is not read.
        cat.beginTimer("getSellingEntitlementRuleList");
        //Getting all the valid rules
        PLTQueryBuilder oRuleListWhere = new PLTQueryBuilder(false);
        List oEntitleRuleList = null;        
        // SELLING is given to the configuration clause and repeated below as an explicit PURPOSE
        // filter.
        oRuleListWhere.appendWHERE().appendQueryBuilder(
								        			YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(ctx, sCallingOrgCode, null, null, "SELLING", 
								        			        YFS_Entitlement_Rule_HdrDBHome.getInstance()));
        // Here the appended OR ... is null ) text closes each date group directly, giving the same
        // shape as the buying query's separate builder calls.
        oRuleListWhere.appendAND().appendOpenParenthesis().appendYDate("EFFECTIVE_FROM_DATE",
                "<=", ctx.getDBDate().getYDate()).append(" OR EFFECTIVE_FROM_DATE is null )");
        oRuleListWhere.appendAND().appendOpenParenthesis().appendYDate("EFFECTIVE_TO_DATE",
                ">=", ctx.getDBDate().getYDate()).append(" OR EFFECTIVE_TO_DATE is null )");
        oRuleListWhere.appendAND().appendString("PURPOSE", "=","SELLING");
        oRuleListWhere.append(" AND ENTITLEMENT_RULE_HDR_KEY IN " +
				  	"(SELECT ENTITLEMENT_RULE_HDR_KEY FROM YFS_ENTITLE_RULE_ASSIGNMENT WHERE ");
        // The assignment condition is added while the current table is the assignment table, and
        // the table is set back to the header table once the subquery is closed.
        oRuleListWhere.setCurrentTable("YFS_ENTITLE_RULE_ASSIGNMENT");    	
        oRuleListWhere.appendString("ASSIGN_TO_ORGANIZATION_CODE", 
        							"=", sCallingOrgCode);
        oRuleListWhere.appendCloseParenthesis();
        oRuleListWhere.setCurrentTable("YFS_ENTITLEMENT_RULE_HDR");
        oEntitleRuleList = YFS_Entitlement_Rule_HdrDBHome.getInstance().listWithWhere(ctx, oRuleListWhere,1000);
        cat.endTimer("getSellingEntitlementRuleList");
        return oEntitleRuleList;
    }
    
    
    /*****************************************************************
     * NAME: getCustAttrWhereClause
     * PARAMETERS: ctx : [YFSContext] Context Object
     *           oCustomer : [YFS_Customer] Customer Object
     * RETURNS: String  : [Where Clause for customer attributes ] 
     * DESCRIPTION:  For every entitlement rule assignment attribute that maps to a
     *               customer column, the column must equal the customer's value or be null.
     *               These conditions are combined with "AND", then "OR"-ed with the
     *               parent customers' IDs and with customer type "04".
     **************************************************************/
    private static String getCustAttrWhereClause(YFSContext ctx, YFS_Customer oCustomer)
    {   
        // For example, with assignment-mapped customer columns A and B and parents P1 and P2, the
        // result reads roughly ( ( (A = a OR A is null) AND (B = b OR B is null) ) OR (
        // CUSTOMER_ID = P1 OR CUSTOMER_ID = P2 ) OR ( CUSTOMER_TYPE = 04 ) ).
        cat.beginTimer("getCustAttrWhereClause");        
        PLTQueryBuilder oCustWhere = new PLTQueryBuilder(false);
        PLTQueryBuilder oWhere = new PLTQueryBuilder(false);
        Set<String> attrNames = YFS_Entitle_Rule_Assignment.getXMLAttributeNames();
        
        YFS_Entitle_Rule_Assignment oEntitleRuleAssgn = YFS_Entitle_Rule_Assignment.newInstance();
        PLTQueryBuilder oTempWhere = new PLTQueryBuilder(false);
        
        for(String sAttrName :  attrNames)
        {
            // Housekeeping fields and OrganizationCode are skipped, so neither becomes a customer
            // condition.
            if(oEntitleRuleAssgn.isHouseKeepingField(sAttrName)) continue;    
            if(YFCCommon.equals("OrganizationCode",sAttrName))
                continue;
            
            // Only assignment attributes that also map to a customer column yield a condition; the
            // customer's value is read by XML name and cast to String.
            Object oAttrValue = oCustomer.getAttrForXMLName(sAttrName) ;  
            String sColName = YFS_CustomerDBHome.getInstance().getColumnName(sAttrName);
            if(sColName != null)
            {
                // The first condition is written without a leading AND and each later one is ANDed
                // on. Every condition also accepts NULL, so a row with that column null still
                // matches.
                if(oWhere.getReadableWhereClause().length() > 0)
                {
                    oWhere.appendAND().appendOpenParenthesis().appendString(sColName,
                            "=",(String)oAttrValue);
                    oWhere.appendOR().append(sColName).append(" is null").appendCloseParenthesis();
                }
                else
                    oWhere.appendOpenParenthesis().appendString(sColName,
                            "=",(String)oAttrValue).appendOR().append(sColName).append(" is null").appendCloseParenthesis();            
            }
        }
        oTempWhere.appendOpenParenthesis().appendQueryBuilder(oWhere).appendCloseParenthesis();
        // The parent clause begins with OR, so it attaches directly after the parenthesised
        // attribute group; with no parents nothing is added.
        oTempWhere.appendQueryBuilder(getParentCustomersWhereClause(ctx, oCustomer));
        
        if(oTempWhere.getReadableWhereClause().length() > 0)
        {
            // Rows with CUSTOMER_TYPE 04 are ORed in as a separate group, so they match whatever
            // the customer's attributes or parents are.
            oTempWhere.appendOR().appendOpenParenthesis();
            oTempWhere.appendString("CUSTOMER_TYPE",
                    "=", "04");
            oTempWhere.appendCloseParenthesis();
        }
        else
            oTempWhere.appendString("CUSTOMER_TYPE",
                    "=", "04");
        
        oCustWhere.appendOpenParenthesis().appendQueryBuilder(oTempWhere).appendCloseParenthesis();
        cat.endTimer("getCustAttrWhereClause");
        return oCustWhere.getReadableWhereClause();
    }
    
    
    /*************************************************************************************
     * 
     * NAME: getRegionWhereClause
     *
     * PARAMETERS:  ctx : [YFSContext] Context object.
     *              oPersonInfo : [Person Info Object] Person information for the query.
     *              sInpRegionKey  : [String] Region key used when no person info is given
     *              sOrganizationCode :[String] Calling Organization
     * RETURNS : [String] Returns the Region Where Clause   
     * DESCRIPTION: If person info is given, the regions are looked up through
     *              YCPRegionManager.getRegionMap() for the "SELLING"/"PROD" region schema
     *              of the organization. Otherwise the input region key is used.
     *              The region keys found are returned as an "IN" clause on REGION_KEY.
     **************************************************************************************/    
    private static String getRegionWhereClause(YFSContext ctx, YFS_Person_Info oPersonInfo, String sInpRegionKey, String sOrganizationCode)
    {
        // Region list entries may be region records or plain key strings, and both become keys.
        // When no regions are found, no clause is returned; the buying query then accepts only
        // assignments with a null REGION_KEY, or runs no general match when there is no customer
        // either.
        cat.beginTimer("getRegionWhereClause");

        PLTQueryBuilder oWhere = new PLTQueryBuilder(false);
        List oRegionList = null;
        
        if(oPersonInfo != null)
        {
        	// The region schema key comes from the organization's SELLING/PROD setting; a void key
        	// is not added to the lookup list but is still used to read the returned map.
        	String regionSchemaKey = YFSRuleManager.getRegionSchemaKey(ctx, sOrganizationCode, "SELLING", "PROD");
        	
            List<String> lRegionSchemaKey = new ArrayList<String>();
            if(!YFCCommon.isVoid(regionSchemaKey))
                lRegionSchemaKey.add(regionSchemaKey);
                        
        	YCPRegionManager cRegion = new YCPRegionManager();
        	Map mRegionMap = cRegion.getRegionMap(ctx, oPersonInfo,lRegionSchemaKey);
        	// The map entry for the schema key supplies the regions; a missing entry leaves the
        	// list null and no clause is built.
        	oRegionList = (List)mRegionMap.get(regionSchemaKey);       
        }else
        {
            if(!YFCCommon.isVoid(sInpRegionKey))
            {
                oRegionList = new ArrayList();    
                // Without an address, the Region input is used as a single key, but only when it
                // is not void.
                oRegionList.add(sInpRegionKey);
            }
        }
        List<String> colRegionKey = new ArrayList<String>();
        if(oRegionList != null && oRegionList.size() > 0)
        {
        	int counter = 0;
	        // Entries are either region records or strings (the Region input path adds a string),
	        // so each is reduced to a region key.
	        for(Object obj : oRegionList)
	        {
	            counter++;
	            String sRegionKey = null;
	            if(!(obj instanceof String)){
	            	sRegionKey = ((YFS_Region) obj).getRegion_Key();
                }else
                {
                    sRegionKey = (String)obj;
                }
                cat.debug("Adding region to entitlement regions: " + sRegionKey);
                colRegionKey.add(sRegionKey);
	        }
	        // For example keys K1 and K2 give a REGION_KEY IN clause over both values; this is
	        // only reached with at least one key.
	        oWhere.appendStringForIN("REGION_KEY",colRegionKey.toArray(new String[colRegionKey.size()]));
        }
        cat.endTimer("getRegionWhereClause");
        return oWhere.getReadableWhereClause();
    }
    
    /***************************************************************
     * 
     *  This method returns the Entitlement Where clause based
     *  on whether it is a buying or selling or pricing puropose.
     *  
     *  This method will be used by the Pricing and Item APIs 
     *  to get the Where clause base on the call being from an 
     *  Organization with a customer or department or not.
     *
     ***************************************************************/
    public static PLTQueryBuilder getEntitlementWhereClause(YFSContext oEnv, YFCElement inElem,String sCallingOrgCode,String sPurpose,String sTableName,boolean bForPricing)
    {
        // The entity key and table follow the purpose and the flag. BUYING without pricing filters
        // YFS_ITEM.ITEM_KEY over YFS_ITEM. SELLING without pricing filters CATEGORY_KEY over
        // YFS_CATEGORY. With pricing, the item view key column is used with the caller's
        // sTableName. The result is null when nothing applies; otherwise it is a parenthesised OR
        // of per-rule IN subqueries, or a NOT IN exclusion when only empty selling rules were
        // found.
        cat.beginTimer("getEntitlementWhereClause");
        String sEntityKey = null;
        
        if(YFCCommon.equals(sPurpose,"BUYING") && !bForPricing)
        {
            sEntityKey = "YFS_ITEM.ITEM_KEY";
            sTableName = "YFS_ITEM";
        }else if(YFCCommon.equals(sPurpose,"SELLING") && !bForPricing)
        {
            sEntityKey = "CATEGORY_KEY";
            sTableName = "YFS_CATEGORY";
        }else if(bForPricing)
            sEntityKey = YPM_Item_VwDBHome.getInstance().getColumnName("ItemVwKey");

        PLTQueryBuilder oEntlWhere = new PLTQueryBuilder(false);
        List<YFS_Entitlement_Rule_Hdr> entlRuleList = null; 
        
        
        // BUYING uses the customer-and-region match from the input; every other purpose takes the
        // selling list, which depends only on the calling organization.
        if(YFCCommon.equals(sPurpose,"BUYING"))
            entlRuleList = getBuyingEntitlementRuleList(oEnv, inElem, sCallingOrgCode);
        else
            entlRuleList = getSellingEntitlementRuleList(oEnv, sCallingOrgCode); 
        
        //Flag which shows that selling exclusions only for a rule have been found.
        boolean bSellingExclRuleOnly = false;
        
        if(!YFCCommon.isVoid(entlRuleList) && entlRuleList.size() > 0) 
        {
            int entlCount = 0;
            for(YFS_Entitlement_Rule_Hdr oEntlRuleHdr : entlRuleList) 
            {
                // Each rule gets new builders; oListDtlWhere selects that rule's detail rows by
                // header key, and they are listed with no order-by and 1000 as the limit argument.
                PLTQueryBuilder oRuleWhere = new PLTQueryBuilder(false);
                PLTQueryBuilder oDetailWhere = new PLTQueryBuilder(false);
                PLTQueryBuilder oListDtlWhere = new PLTQueryBuilder();
                oListDtlWhere.appendString("ENTITLEMENT_RULE_HDR_KEY",
                                "=", oEntlRuleHdr.getEntitlement_Rule_Hdr_Key());
                List<YFS_Entitlement_Rule_Dtl> entlRuleDetailList = new ArrayList<YFS_Entitlement_Rule_Dtl>();
                YFS_Entitlement_Rule_DtlDBHome.getInstance().listWithWhere(oEnv, oListDtlWhere, null,entlRuleDetailList,1000);
                // The start-with-all flag sets the mode: Y begins with every entity and applies
                // exclusions, any other value begins with none and applies inclusions.
                boolean bStartWithAllItems = YFCCommon.equals(oEntlRuleHdr.getStart_With_All_Catalog_Items(),"Y");                
                cat.debug("Start with all items: " + bStartWithAllItems);
                
                if(!YFCCommon.isVoid(entlRuleDetailList) && entlRuleDetailList.size() > 0)
                {
                	cat.debug("Entitlement rule details found");
                    // The detail clause is built with the rule header's organization rather than
                    // the caller's, so category scoping follows the rule's owner.
                    oDetailWhere.append(getEntitlementDetailWhereClause(oEnv, 
                                                                                      oEntlRuleHdr.getOrganization_Code(), 
                                                                                      entlRuleDetailList, 
                                                                                      bStartWithAllItems, 
                                                                                      sPurpose, 
                                                                                      sTableName, 
                                                                                      sEntityKey,
                                                                                      bForPricing, 
                                                                                      inElem));                    
                }
                // A rule adds a subquery when it starts with all items or has a usable detail
                // clause, e.g. ( SELECT key FROM table WHERE scope AND details ). The scope uses
                // the header's organization with the item table's configuration, whatever
                // sTableName is.
                if(bStartWithAllItems || oDetailWhere.getReadableWhereClause().length() > 0)
                {
                    cat.debug("Appending to rule where clause");
                	oRuleWhere.appendOpenParenthesis();                
	                oRuleWhere.append("SELECT ").append(sEntityKey).append(" FROM ").append(sTableName);                                
	                oRuleWhere.appendWHERE().appendQueryBuilder(
	                				YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(oEnv, oEntlRuleHdr.getOrganization_Code(), null, null, null, YFS_ItemDBHome.getInstance()));               
	                if(oDetailWhere.getReadableWhereClause().length() > 0)
	                    oRuleWhere.appendAND().appendQueryBuilder(oDetailWhere);
	                
	                oRuleWhere.appendCloseParenthesis();                
                }else if(!bStartWithAllItems && oDetailWhere.getReadableWhereClause().length() <= 0)
        		{
                    if(YFCCommon.equals(sPurpose, "SELLING"))
                        bSellingExclRuleOnly = true;
        		}
                if(oRuleWhere.getReadableWhereClause().length() > 0)
				{
				    PLTQueryBuilder oOuterWhere = new PLTQueryBuilder(false);					
				    // Rules are joined with OR: the first adds key IN ( ... ), later ones OR key
				    // IN ( ... ). entlCount counts only the rules that add a subquery, so a
				    // skipped rule never leaves a leading OR, and the outer opening parenthesis is
				    // added once, before the first.
				    if(entlCount++ == 0)
				    {
				        oOuterWhere.append(sEntityKey).append(" IN");
					}else 
					{
					    oOuterWhere.appendOR().append(sEntityKey).append(" IN");
					}
					oOuterWhere.appendQueryBuilder(oRuleWhere);                
					if(YFCCommon.equals(oEntlWhere.getReadableWhereClause(),""))
					    oEntlWhere.appendOpenParenthesis();
					oEntlWhere.appendQueryBuilder(oOuterWhere);
                    // A rule that adds a subquery clears the flag; the exclusion path below is
                    // reached only when no rule added one.
                    bSellingExclRuleOnly = false;
				}
            }   //for end            
            // A non-empty clause gets its closing parenthesis below and, for sub-catalog callers,
            // an extra alternative for their own entities.
            if(!YFCCommon.equals(oEntlWhere.getReadableWhereClause(),""))
            {
                // For selling or pricing calls from an organization with a sub-catalog assignment,
                // entities whose SUB_CAT_ORG_CODE is the caller are ORed in, and for selling
                // without pricing those whose AUTH_SUB_CAT_ORG_CODE is the caller too.
                if((YFCCommon.equals(sPurpose, "SELLING") || bForPricing) 
                        && isSubCatalogOrg(oEnv, null, sCallingOrgCode))
                {
                    //Also include the entities assigned to this sub catalog organization
                    oEntlWhere.appendOR().append(sEntityKey).appendSpace()
                        .append("IN").appendOpenParenthesis();
                    oEntlWhere.setCurrentTable(sTableName);
                    oEntlWhere.append("SELECT ").append(sEntityKey)
                            .append(" FROM ").append(sTableName);
                    oEntlWhere.appendWHERE().appendString("SUB_CAT_ORG_CODE", 
                            "=", sCallingOrgCode);
                    
                    //Adding AuthSubCatOrg criteria for selling side only
                    if(YFCCommon.equals(sPurpose, "SELLING") && !bForPricing)
                        oEntlWhere.appendOR().appendString("AUTH_SUB_CAT_ORG_CODE", 
                            "=", sCallingOrgCode);
                    
                    oEntlWhere.appendCloseParenthesis();
                }
                // This closes the parenthesis opened before the first rule's subquery.
                oEntlWhere.appendCloseParenthesis();
            }else 
            {
                // Reached only when no rule added a subquery and at least one selling rule had no
                // start-with-all flag and no usable details. A NOT IN subquery is built over the
                // caller's category configuration scope, with the sub-catalog columns compared
                // against the empty string given here.
                if (bSellingExclRuleOnly)
                {
                    oEntlWhere.append(sEntityKey).appendSpace()
                        .append("NOT IN").appendOpenParenthesis();
                    oEntlWhere.setCurrentTable(sTableName);
                    oEntlWhere.append("SELECT ").append(sEntityKey)
                            .append(" FROM ").append(sTableName).appendWHERE();
                    
                    oEntlWhere.appendQueryBuilder(
                            YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(oEnv, sCallingOrgCode, null, null, null, YFS_CategoryDBHome.getInstance()));  
                    
                    
                    oEntlWhere.appendAND().appendString("SUB_CAT_ORG_CODE", 
                        "=", "");
                    
                    //Adding AuthSubCatOrg criteria for selling side only
                    if(!bForPricing)
                        oEntlWhere.appendAND().appendString("AUTH_SUB_CAT_ORG_CODE", 
                            "=", "");
                    
                    oEntlWhere.appendCloseParenthesis();
                    
                    // For a sub-catalog caller the exclusion is also ANDed with entities whose
                    // SUB_CAT_ORG_CODE is the caller, or, for selling without pricing, whose
                    // AUTH_SUB_CAT_ORG_CODE is the caller.
                    if(isSubCatalogOrg(oEnv, null, sCallingOrgCode))
                    {
                        //Restrict to the entities assigned to this sub catalog organization
                        oEntlWhere.appendAND();
                        oEntlWhere.append(sEntityKey).appendSpace()
                                .append("IN").appendOpenParenthesis();
                        oEntlWhere.setCurrentTable(sTableName);
                        oEntlWhere.append("SELECT ").append(sEntityKey)
                                .append(" FROM ").append(sTableName).appendWHERE();
                        oEntlWhere.appendQueryBuilder(
                                YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(oEnv, sCallingOrgCode, null, null, null, YFS_CategoryDBHome.getInstance()));
                        oEntlWhere.appendAND().appendString("SUB_CAT_ORG_CODE", 
                            "=", sCallingOrgCode);
                        //Adding AuthSubCatOrg criteria for selling side only
                        if(YFCCommon.equals(sPurpose, "SELLING") && !bForPricing)
                            oEntlWhere.appendOR().appendString("AUTH_SUB_CAT_ORG_CODE", 
                                "=", sCallingOrgCode);
                        
                        oEntlWhere.appendCloseParenthesis();
                    }                    
                }
            }
        }
        if(cat.isDebugEnabled())
            cat.debug("Entitlement Where Clause: "+ oEntlWhere.getReadableWhereClause());
        cat.endTimer("getEntitlementWhereClause");
        // An exclusion-only result is returned as it is; otherwise an empty clause gives null
        // rather than an empty builder, for example when no rules apply.
        if(oEntlWhere.getReadableWhereClause().length() > 0 || bSellingExclRuleOnly)
            return oEntlWhere;
        else
            return null; 
    }
    
    
    private static String getEntitlementDetailWhereClause(YFSContext oEnv,String sOrganizationCode,List<YFS_Entitlement_Rule_Dtl> entlRuleDetailList,
                                                  boolean bStartWithAllItems, String sPurpose, String sTableName, String sEntityKey, boolean bForPricing , YFCElement inElem)
    {
        // Turns one rule's details into a single chain of conditions. The first detail that fits
        // the mode starts it: an inclusion Y when not starting with all items, or an exclusion N
        // when starting with all items. From then on inclusions are ORed and exclusions ANDed. For
        // example, with start-with-all and details N for category A and N for category B, the
        // result is key NOT IN (A) AND key NOT IN (B), grouped as described at the parenthesis
        // step.
        cat.beginTimer("getEntitlementDetailWhereClause");
        PLTQueryBuilder oEntlDtlWhere = new PLTQueryBuilder(false);
        PLTQueryBuilder oWhere = new PLTQueryBuilder(false);   
        boolean bFoundValidInclFlag = false;                
        for(YFS_Entitlement_Rule_Dtl oEntlRuleDtl : entlRuleDetailList)
        {
            String inclusionFlag = oEntlRuleDtl.getInclusion_Flag();
            cat.debug("Inclusion flag: " + inclusionFlag);
            StringBuffer sInJoin = new StringBuffer();
            StringBuffer sNotInJoin = new StringBuffer();
            // For source type 03 when the input carries an ItemID, the join uses EXISTS or NOT
            // EXISTS over the input item rather than an entity-key IN.
            if(YFCCommon.equals(oEntlRuleDtl.getSource_Type(),"03") && inElem != null && !YFCCommon.isVoid(inElem.getAttribute("ItemID")))
            {
                sInJoin.append(" EXISTS ");
                sNotInJoin.append(" NOT EXISTS ");                
            }            
            else
            {
                sInJoin.append(sEntityKey).append(" IN ");
                sNotInJoin.append(sEntityKey)
                    .append(" NOT IN ");
            }
            if(!bFoundValidInclFlag)
            {
                // Details before the first match of the mode are skipped entirely; for example
                // with start-with-all set, a leading Y detail adds nothing and the chain starts at
                // the first N.
                if(!bStartWithAllItems && YFCCommon.equals(inclusionFlag,"Y")){
                    bFoundValidInclFlag = true;
                    oWhere.append(sInJoin.toString());
                }else if(bStartWithAllItems && YFCCommon.equals(inclusionFlag,"N"))
                {
                    bFoundValidInclFlag = true;
                    oWhere.append(sNotInJoin.toString());
                }else
                    cat.debug("Ignoring rule because StartWithAllItems = " + bStartWithAllItems 
                            + " and InclusionFlag = " + inclusionFlag);
            }else
            {               
                // Once the chain has started, Y details are ORed in and N details ANDed, whatever
                // the mode.
                if(YFCCommon.equals(inclusionFlag, "Y"))
                    oWhere.appendOR().append(sInJoin.toString());
                else
                if(YFCCommon.equals(inclusionFlag, "N"))
                    oWhere.appendAND().append(sNotInJoin.toString());
            }
            // The subquery text depends on the source type: 01 goes through the category clause,
            // 02 through the attribute clause, and 03 through the item list clause.
            if(bFoundValidInclFlag)
            {
                //Based on the source type get the where clause
                if(YFCCommon.equals(oEntlRuleDtl.getSource_Type(),"01"))
                    oWhere.append(getEntlCategoryWhereClause(oEnv,sOrganizationCode, oEntlRuleDtl, 
                                                                        sPurpose, sTableName, sEntityKey,bForPricing));
                if(YFCCommon.equals(oEntlRuleDtl.getSource_Type(),"02"))
                    oWhere.append(getEntlAttributeWhereClause(oEntlRuleDtl));            
                if(YFCCommon.equals(oEntlRuleDtl.getSource_Type(),"03"))
                    oWhere.append(getEntlItemListWhereClause(oEntlRuleDtl,inElem));
                // One opening parenthesis goes on the outer builder and one closing parenthesis at
                // the end of the chain for each detail used, so conditions nest to the left: two
                // details give ( ( c1 ) AND c2 ).
                oEntlDtlWhere.appendOpenParenthesis();             
                oWhere.appendCloseParenthesis();
            }
            
        }
        if(oWhere.getReadableWhereClause().length() > 0)
            oEntlDtlWhere.appendQueryBuilder(oWhere);
        cat.endTimer("getEntitlementDetailWhereClause");
        return oEntlDtlWhere.getReadableWhereClause();
    }
    
    
    /************************************************************************
     * 
     *  This method returns the category entitlement where clause
     *
     ************************************************************************/
    private static String getEntlCategoryWhereClause(YFSContext oEnv,
    								                     String sOrganizationCode,
    										             YFS_Entitlement_Rule_Dtl oEntlRuleDtl, 
    						                             String sPurpose,
    						                             String sTableName,
    						                             String sEntityKey,
                                                         boolean bForPricing)
    {
        // Matches the detail's category and everything below it by path prefix: a category path P
        // becomes CATEGORY_PATH LIKE P%. Pricing selects the entity key from the category-item
        // view directly. Buying wraps the category subquery in an ITEM_KEY lookup through
        // YFS_CATEGORY_ITEM, and selling returns category keys scoped by the rule organization's
        // category configuration. The caller supplies the IN or NOT IN keyword in front of this
        // text.
        cat.beginTimer("getEntlCategoryWhereClause");        
        PLTQueryBuilder oWhere = new PLTQueryBuilder(false);
        YFS_Category oCategory = oEntlRuleDtl.getCategory();
                
        if(bForPricing)
        {
            oWhere.append(" (SELECT ").append(sEntityKey).append(" FROM ").append(YPM_Category_Item_Vw.getTableCode()).append(" WHERE ");                        
        }else
        {
            if(YFCCommon.equals(sPurpose, "BUYING"))               
                oWhere.append("(SELECT ITEM_KEY FROM YFS_CATEGORY_ITEM WHERE CATEGORY_KEY IN");
            oWhere.append(" (SELECT CATEGORY_KEY FROM YFS_CATEGORY WHERE ");
            oWhere.appendQueryBuilder(YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(oEnv, sOrganizationCode, null, null, null, YFS_CategoryDBHome.getInstance()));
            oWhere.appendAND();
        }
        oWhere.appendString("CATEGORY_PATH", 
                            "LIKE", 
                            oCategory.getCategory_Path() + "%").appendCloseParenthesis();
        // Only the buying form opened the extra item-key subquery, so only it needs this second
        // closing parenthesis.
        if(!bForPricing && YFCCommon.equals(sPurpose, "BUYING"))               
            oWhere.appendCloseParenthesis();     
        cat.endTimer("getEntlCategoryWhereClause");        
        return oWhere.getReadableWhereClause();        
    }
    
    private static String getEntlAttributeWhereClause(YFS_Entitlement_Rule_Dtl oEntlRuleDtl)
    {
        // Returns PARENT_KEY values of additional attributes whose NAME is the detail's attribute
        // ID, narrowed by ATTRIBUTE_DOMAIN_ID only when the detail has a domain.
        cat.beginTimer("getEntlAttributeWhereClause");

        PLTQueryBuilder oWhere = new PLTQueryBuilder(false);
        oWhere.append("(SELECT PARENT_KEY FROM YFS_ADDITIONAL_ATTRIBUTE ");
        oWhere.appendWHERE().appendString("NAME", "=", oEntlRuleDtl.getAttribute_Id());
        if(!YFCCommon.isVoid(oEntlRuleDtl.getAttribute_Domain_Id()))
            oWhere.appendAND().appendString("ATTRIBUTE_DOMAIN_ID", "=",oEntlRuleDtl.getAttribute_Domain_Id());
        // Only the first non-void value among string, double and integer is matched, in that
        // order; a detail with none of these matches any value of the attribute.
        if(!YFCCommon.isVoid(oEntlRuleDtl.getValue()))    
            oWhere.appendAND().appendString("VALUE", "=", oEntlRuleDtl.getValue()).appendCloseParenthesis();
        else if(!YFCCommon.isVoid(oEntlRuleDtl.getDouble_Value()))
            oWhere.appendAND().appendDouble("DOUBLE_VALUE",
                    "=", oEntlRuleDtl.getDouble_Value()).appendCloseParenthesis();
        else if(!YFCCommon.isVoid(oEntlRuleDtl.getInteger_Value()))
            oWhere.appendAND().appendLong("INTEGER_VALUE",
                    "=", oEntlRuleDtl.getInteger_Value()).appendCloseParenthesis(); //TODO: Date should also be checked for over here.
        else
            oWhere.appendCloseParenthesis();
        cat.endTimer("getEntlAttributeWhereClause");
        return oWhere.getReadableWhereClause();        
    }
    
   private static String getEntlItemListWhereClause(YFS_Entitlement_Rule_Dtl oEntlRuleDtl,YFCElement inElem)
    {
        // With an ItemID on the input, the detail's key is written onto the caller's element and a
        // SELECT 1 subquery over YFS_ENTITLE_RULE_DTL_ITEM is built from that element's
        // attributes. The written key stays there and is overwritten by the next detail handled.
        // Without an ItemID, item keys are selected whose ITEM_ID and UOM pair matches any of the
        // detail's items, e.g. (ITEM_ID = i1 AND UOM = u1) OR (ITEM_ID = i2 AND UOM = u2).
        cat.beginTimer("getEntlItemListWhereClause");
        PLTQueryBuilder oWhere = new PLTQueryBuilder(false);
        if(inElem != null && !YFCCommon.isVoid(inElem.getAttribute("ItemID")))
        {
            inElem.setAttribute("EntitlementRuleDetailKey", oEntlRuleDtl.getEntitlement_Rule_Dtl_Key());
            oWhere.append(" (SELECT 1 FROM YFS_ENTITLE_RULE_DTL_ITEM WHERE ");
            oWhere.appendQueryBuilder(YFS_Entitle_Rule_Dtl_ItemDBHome.getInstance().getWhereClausePS(inElem));
            oWhere.appendCloseParenthesis();
        }else
        {
            oWhere.append("(SELECT ITEM_KEY FROM YFS_ITEM WHERE ");
            List<YFS_Entitle_Rule_Dtl_Item> entlRuleDtlItemList = oEntlRuleDtl.getEntitlementRuleDetailItemList();
            int counter = 0;        
            for(YFS_Entitle_Rule_Dtl_Item oEntlRuleDtlItem : entlRuleDtlItemList)
            {
                // counter puts OR between item pairs but not before the first.
                if(counter++ > 0)
                    oWhere.appendOR();
                oWhere.appendOpenParenthesis()
                    .appendString("ITEM_ID", "=",oEntlRuleDtlItem.getItem_Id());
                oWhere.appendAND().appendString("UOM", "=", oEntlRuleDtlItem.getUom()).appendCloseParenthesis();
            }        
            oWhere.appendCloseParenthesis();
        }
        
        if(cat.isVerboseEnabled())
            cat.debug("Item entitlement where clause: " + oWhere.getReadableWhereClause());
        cat.endTimer("getEntlItemListWhereClause");
        return oWhere.getReadableWhereClause();
    }
   
    /******************************************************************************
     * 
     *  This method gethers the where clause for parent customers of the customer.
     *
     ******************************************************************************/
    private static PLTQueryBuilder getParentCustomersWhereClause(YFSContext oEnv, YFS_Customer oCustomer)
    {
        // Collects all parent customers of the customer and returns OR ( CUSTOMER_ID = p1 OR
        // CUSTOMER_ID = p2 ... ). The leading OR lets the caller append it right after the
        // attribute group; with no parents the builder is returned empty.
        PLTQueryBuilder oWhere = new PLTQueryBuilder(false);
        List<YFS_Customer> colParentCustomerList = new ArrayList<YFS_Customer>();
        oCustomer.getAllParentCustomers(oEnv, colParentCustomerList);
        if(colParentCustomerList != null && colParentCustomerList.size() > 0)
        {
            PLTQueryBuilder oCustWhere = new PLTQueryBuilder(false);
            int count = 0;         
            for(YFS_Customer oParentCustomer : colParentCustomerList)
            {
                count++;
                oCustWhere.appendString("CUSTOMER_ID","=",oParentCustomer.getCustomer_ID());
                // OR goes after each ID except the last, e.g. three parents give p1 OR p2 OR p3.
                if(count < colParentCustomerList.size())
                    oCustWhere.appendOR();
            }
            oWhere.appendOR().appendOpenParenthesis().appendQueryBuilder(oCustWhere).appendCloseParenthesis();
        }
        return oWhere;
    }
    
    /*******************************************************************************************/
    //              Utility Methods
    /*******************************************************************************************/
    public static YFS_Customer getCustomer(YFSContext ctx, YFCElement inElem)
    {
        // Resolves the customer used to match assignments. An EntitlementRuleAssignment element is
        // itself the customer information; any other element must carry a CustomerInformation
        // child. A null element returns null. Without customer information, a new customer of type
        // 03 with no other attributes is returned.
        cat.beginTimer("getCustomer");        
        YFS_Customer oCustomer = null;
        if(inElem != null)
        {
            YFCElement eCustomerInfo = inElem;
            if(!YFCCommon.equals(inElem.getTagName(),"EntitlementRuleAssignment"))
            	eCustomerInfo = inElem.getChildElement("CustomerInformation");
            
            if(eCustomerInfo != null)
            {   
            	// When CallingOrganizationCode is not null, the customer's organization is
            	// resolved from it through the configuration manager for the customer entity;
            	// otherwise the element's OrganizationCode is copied. Either way the value is
            	// written onto the customer element.
            	if ( inElem.getAttribute("CallingOrganizationCode") != null)
            	{
            		String sConfigOrgCode = 
            			YCPConfigurationManager.getInstance().getCallingOrgCodeWithEntity(ctx, inElem.getAttribute("CallingOrganizationCode"), "", YFS_CustomerDBHome.getInstance());
            		eCustomerInfo.setAttribute("OrganizationCode", sConfigOrgCode);
            	}
            	else 
            		eCustomerInfo.setAttribute("OrganizationCode",inElem.getAttribute("OrganizationCode"));
                oCustomer = YFS_CustomerDBHome.getInstance().selectWithKey(ctx,eCustomerInfo);
                // The customer built from the input is used only when the lookup fails and either
                // neither CustomerID nor CustomerType was given or CustomerType is 03; a failed
                // lookup with an ID or with another type ends in null.
                if(oCustomer == null
                     && ((YFCCommon.isVoid(eCustomerInfo.getAttribute("CustomerID"))                            
                            && YFCCommon.isVoid(eCustomerInfo.getAttribute("CustomerType"))
                         )
                       ||YFCCommon.equals(eCustomerInfo.getAttribute("CustomerType"),"03"))
                  )                                            
                {
                    cat.debug("Customer not found and looking for anonymous");
                    oCustomer = YFS_Customer.newInstance(ctx);
                    oCustomer.setCustomer_Type("03");
                    oCustomer.basicReadXML(eCustomerInfo);
                }else if(!YFCCommon.isVoid(oCustomer))
                {
                    // For a stored customer, the input's attributes are then read into the loaded
                    // record.
                    cat.debug("Customer found and overriding attributes");
                    oCustomer.basicReadXML(eCustomerInfo);
                }else if(cat.isDebugEnabled())
                {
                    cat.debug("Customer not found for element matching: " + eCustomerInfo);
                }
            }
            else
            {
                cat.debug("No customer information provided, default to everyone");
                oCustomer = YFS_Customer.newInstance(ctx);
                oCustomer.setCustomer_Type("03");
            }
        }        
        cat.endTimer("getCustomer");        
        return oCustomer;
    }
    
    public static YFS_Organization getCallingOrganization(YFSContext oEnv, YFCElement inElem)
    {
        cat.beginTimer("getCallingOrganization");
        // CallingOrganizationCode takes precedence and OrganizationCode is the fallback; the
        // factory result may be null, which both list APIs turn into YCM0002.
        String sCallingOrgCode = inElem.getAttribute("CallingOrganizationCode");
        if(YFCCommon.isVoid(sCallingOrgCode))
            sCallingOrgCode = inElem.getAttribute("OrganizationCode");
        YFS_Organization oCallingOrg = YCPFactory.getInstance().getOrganization(oEnv, sCallingOrgCode);
        if(oCallingOrg != null)
            cat.debug("Calling Organization: " + oCallingOrg.getOrganization_Code());
        cat.endTimer("getCallingOrganization");
        return oCallingOrg;
    }
    
    private static void validatePurpose(String sPurpose)
    {
        // Only BUYING or SELLING pass; any other value, including a missing one, throws YCM83_006
        // with the value attached as Purpose.
        if( !YFCCommon.equals(sPurpose,"BUYING") && !YFCCommon.equals(sPurpose,"SELLING"))
        {
            YFCException ex = new YFCException("YCM83_006");
            ex.setAttribute("Purpose", sPurpose);
            throw ex;
        }
    }
    
	
	//Function which checks if the assignment exists for this sub cat org code
	private static boolean isSubCatalogOrg(YFSContext oEnv, String sOrgCode, String sSubCatOrgCode)
	{
	    // True when a sub-catalog assignment row has SUB_CAT_ORG_CODE equal to the given code;
	    // ORGANIZATION_CODE is added only for a non-void sOrgCode, and both callers here pass
	    // null, so any organization's assignment counts.
	    PLTQueryBuilder pltSubCatOrgWhere = new PLTQueryBuilder();
	    if(!YFCCommon.isVoid(sOrgCode))
	        pltSubCatOrgWhere.appendString("ORGANIZATION_CODE", 
	            "=", sOrgCode).appendAND(); 
	    pltSubCatOrgWhere.appendString("SUB_CAT_ORG_CODE", 
	        "=", sSubCatOrgCode);
	    YFS_Sub_Cat_Org_Assign oSubCatOrg = YFS_Sub_Cat_Org_AssignDBHome.getInstance().selectWithWhere(oEnv, pltSubCatOrgWhere);
	    if(!YFCCommon.isVoid(oSubCatOrg))
	        return true;
	    return false;
	}
	
    /**
     * Applies each EntitlementRuleAssignment child through the entity API, one call per child,
     * after copying the list's OrganizationCode and EntitlementRuleKey onto it. Both list
     * attributes must be non-null, or YCM0002 is thrown carrying both. With Reset, stored
     * assignments that match none of the children are deleted first. The output lists each
     * returned element in input order.
     */
    public YFCDocument manageEntitlementRuleAssignment(
                    YFSContext ctx, YFCDocument yfcInDoc )
    {
        cat.beginTimer("manageEntitlementRuleAssignment");
        try
        {
            YFCElement inDocElem = yfcInDoc.getDocumentElement();
            if(inDocElem == null || !inDocElem.getTagName().equals("EntitlementRuleAssignmentList"))
                throw new YFCException("YCP0073");
            String sOrgCode = inDocElem.getAttribute("OrganizationCode");
            String sEntlRuleKey = inDocElem.getAttribute("EntitlementRuleKey");            
            if(sOrgCode == null || sEntlRuleKey == null)
            {
                YFCException ex = new YFCException("YCM0002");
                ex.setAttribute("EntitlementRuleKey", sEntlRuleKey);
                ex.setAttribute("OrganizationCode", sOrgCode);
                throw ex;
            }
            YFCDocument outDoc = YFCDocument.createDocument();
            YFCElement outListElem = outDoc.createElement("EntitlementRuleAssignmentList");
            
            // The reset deletions run before any child is applied, so they compare the input
            // against the rows stored before this call.
            if(inDocElem.getBooleanAttribute("Reset"))
                deleteEntitleAssignmentsForReset(ctx, inDocElem);
                        
            YFCDocument docTempl = YCPTemplateManager.getInstance().getAPITemplate(ctx, "manageEntitlementRuleAssignment", yfcInDoc, null);
            // The template's EntitlementRuleAssignment element is passed to every invoke call
            // below.
            YFCElement eTempl = docTempl.getDocumentElement().getChildElement("EntitlementRuleAssignment",true);
            
            YFCIterable<YFCElement> inElemList = inDocElem.getChildren("EntitlementRuleAssignment");
            for(YFCElement inElem:inElemList)
            {            
                inElem.setAttribute("OrganizationCode", sOrgCode);
                inElem.setAttribute("EntitlementRuleKey", sEntlRuleKey);
                
                // Each child is parsed into its own document so the entity API gets a standalone
                // input; the result belongs to another document and must be imported into outDoc
                // before it can be appended.
                YFCDocument inEntitleRuleAssignDoc = YFCDocument.getDocumentFor(inElem.toString());
                YFCDocument outDocElem = YCPEntityApi.getInstance().invoke( ctx, "manageEntitlementRuleAssignment", inEntitleRuleAssignDoc, eTempl );
                YFCElement outElem = outDoc.importNode( outDocElem.getDocumentElement(), true );
    
                outListElem.appendChild(outElem);
            }
            outDoc.appendChild(outListElem);
            return outDoc;
        }finally
        {
            // The timer ends in finally, so it is closed even when validation or an entity call
            // throws.
            cat.endTimer("manageEntitlementRuleAssignment");
        }
    }
    
    /**
     * Lists stored assignments matching the attributes of the list element itself, with 1000 as
     * the limit argument. Each stored assignment that equals none of the input children is then
     * deleted, so a Reset keeps only the assignments that are sent again.
     */
    private void deleteEntitleAssignmentsForReset(YFSContext ctx, YFCElement inDocElem)
    {        
        cat.beginTimer("deleteEntitleAssignmentsForReset");
        try{
            YFCIterable<YFCElement> inElemList = inDocElem.getChildren("EntitlementRuleAssignment");
            
            //Get all the attributes in the input and search using that key to find
            //which values need to be deleted.
            PLTQueryBuilder pltListWhere = new PLTQueryBuilder();
            pltListWhere.appendQueryBuilder(YFS_Entitle_Rule_AssignmentDBHome.getInstance().getWhereClausePS(inDocElem));
            
            List<YFS_Entitle_Rule_Assignment> colDBEntitleAssigns = new ArrayList<YFS_Entitle_Rule_Assignment>();
            YFS_Entitle_Rule_AssignmentDBHome.getInstance().listWithWhere(ctx, pltListWhere, colDBEntitleAssigns, 1000);
            
            for(YFS_Entitle_Rule_Assignment oEntitleAssign : colDBEntitleAssigns)
            {
                boolean bOldRecord = true;
                for(YFCElement inElem:inElemList)
                {
                    // The record is compared with each child element through its own equals; one
                    // match is enough to keep it.
                    if(oEntitleAssign.equals(inElem))
                        bOldRecord = false;
                }
                if(bOldRecord)
                    oEntitleAssign.delete();
            }
        
        }finally
            {
            cat.endTimer("deleteEntitleAssignmentsForReset");
            }
        
        
    }
    
}
