package businessLogic;

import dallaRex.DatabaseWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.mail.internet.InternetAddress;

import bririNo.PresentationToBusinessInterface;

/**
 * This class handles all accesses from the presentation layer for
 * <code>Contact</code> objects
 *
 */

public class ContactLogic
{
   /*
    * The constructor
    */
   public ContactLogic(PresentationToBusinessInterface presentationToBusinessInterface)
   {
   }


   /*
    * Method to add a <code> Contact </code> added by a stranger to the
    * <code> User </code> as a <code> Contact </code> in the
    * database in the form of a <code> Contact </code> object.
    * Inputs: <code> Contact </code>, details of the new contact
    * - <code> objectRepository</code>, to tell us which user this is for
    * Returns: a  <code> ReturnValue </code> value.

    */
   
   
   public static ReturnValue addChildContactByUnknown(Contact contactToAdd, ObjectRepository objectRepository) throws Exception
   {
      /**
       * Mark the contact as from a child and strangers approval status as pending
       */
      contactToAdd.setParentApprovalStatus(ApprovalStatus.NOTSET);
      // Child status NOTSET keeps the contact out of the To list and child viewing until the child
      // approves it. Stranger status PENDING waits for the stranger to confirm.
      contactToAdd.setChildApprovalStatus(ApprovalStatus.NOTSET);
      contactToAdd.setStrangerApprovalStatus(ApprovalStatus.PENDING);
      contactToAdd.setContactType(ContactType.CHILD);
      contactToAdd.setCreatedBy(CreatedBy.UNKNOWN);
      contactToAdd.setUserOfContact(objectRepository.getUser());
      /**
       * Pass the <code> contactToAdd </code> and the
       * <code> objectRepository </code> on to be added.
       */
      return addContact(objectRepository, contactToAdd);
   }
   
   public static ReturnValue addChildContactByUnknownNoChallenge(Contact contactToAdd, ObjectRepository objectRepository) throws Exception
   {
      /**
       * Mark the contact as from a child and strangers approval status as approved when no challenge was sent
       */
      contactToAdd.setParentApprovalStatus(ApprovalStatus.NOTSET);
      contactToAdd.setChildApprovalStatus(ApprovalStatus.NOTSET);
      // APPROVED stands in for a confirmation that was never asked for, so only parent and child
      // approval are still needed.
      contactToAdd.setStrangerApprovalStatus(ApprovalStatus.APPROVED);
      contactToAdd.setContactType(ContactType.CHILD);
      contactToAdd.setCreatedBy(CreatedBy.UNKNOWN);
      contactToAdd.setUserOfContact(objectRepository.getUser());
      /**
       * Pass the <code> contactToAdd </code> and the
       * <code> objectRepository </code> on to be added.
       */
      return addContact(objectRepository, contactToAdd);
   }


   /*
    * Method to add a <code> Contact </code> to the <code> User </code> as a
    * <code> Contact </code> in the database in the form of a
    * <code> Contact </code> object.
    * Inputs: <code> Contact </code>, details of the new contact
    * - <code> objectRepository</code>, to tell us which user this is for
    * Returns: A <code> ReturnValue </code> value.

    */
   public static ReturnValue addContact(ObjectRepository objectRepository, Contact contactToAdd) throws Exception
   {
      /**
       * Add the current date and time to the <code> createTime </code> &
       * <code> lastModifiedTime</code>  fields in the <code> Contact</code>.
       */
      long currentTime = new GregorianCalendar().getTimeInMillis();
      // Any time values the caller set are overwritten. Create and last-modified times get the
      // same millisecond value.
      contactToAdd.setCreateTime(currentTime);
      contactToAdd.setLastModifiedTime(currentTime);
      /**
       * Pass the <code> contactToAdd </code> and the
       * <code> objectRepository </code> onto the
       * <code> DatabaseWrapper</code>.
       */
      return DatabaseWrapper.addContact(objectRepository, contactToAdd);
   }



   /**
    * This creates a <code> Contact </code> with details of the ErrorLog,
    * which is just within MIFRENZ. This helps us easily process errors.
    * @param objectRepository
    * @return ReturnValue
    * @throws Exception
    */
   public static ReturnValue addLocalErrorLogContact(ObjectRepository objectRepository) throws Exception
   {
      Contact localErrorLogContact=new Contact();
      // ERRORLOG type keeps this contact out of the To list and both Contacts views. The stranger
      // status is left as the Contact constructor sets it.
      localErrorLogContact.setChildApprovalStatus(ApprovalStatus.APPROVED);
      localErrorLogContact.setParentApprovalStatus(ApprovalStatus.APPROVEDANDATTACHMENT);
      localErrorLogContact.setChildInformedOfDeclinedDecision(true);
      localErrorLogContact.setContactEmailAddress("errorlog@mail.example");
      localErrorLogContact.setContactType(ContactType.ERRORLOG);
      localErrorLogContact.setCreatedBy(CreatedBy.ADMIN);
      localErrorLogContact.setDeleted(false);
      localErrorLogContact.setFirstName("Errorlog");
      localErrorLogContact.setLastName("Contact");
      localErrorLogContact.setUserOfContact(objectRepository.getUser());
      return addContact(objectRepository,localErrorLogContact);        
   }
   
   
   
   /**
    * Adds the admin <code>User</code> of the <code>childObjectRepository</code>'s
    * user as a <code>Contact</code> of the <code>User</code>
    * in the <code>childObjectRepository</code>'s database.
    * This allows the child to be able to send email to it's admin appropriately.
    * If one already exists,
    * then the database is not updated.
    * @param childObjectRepository The <code>ObjectRepository</code> object
    * of the child's actual user whose password has been entered.
    * @return A <code> ReturnValue </code> value.
    * @throws Exception Database related exception
    */
   public static ReturnValue addAdminContactForChildUser(ObjectRepository childObjectRepository) throws Exception
   {
      User adminUser=UserLogic.getAdminUser(childObjectRepository);
      return addAdminContactForChildUser(childObjectRepository,adminUser);
   }

   /**
    * Adds the <code>adminUser</code>
    * as a <code>Contact</code> of the <code>User</code>
    * in the <code>childObjectRepository</code>'s database.
    * This allows the child to be able to send email to it's admin appropriately.
    * If one already exists,
    * then the database is not updated.
    * @param childObjectRepository The <code>ObjectRepository</code> object
    * of the child's actual user whose password has been entered.
    * This parameter says which user's child's <code>Contact</code> details are being set.
    * @param adminUser The admin <code>User</code> object.
    * @return A <code> ReturnValue </code> value.
    * @throws Exception Database related exception
    */
   private static ReturnValue addAdminContactForChildUser(ObjectRepository childObjectRepository,User adminUser) throws Exception
   {
      // A null second argument means only an ADMIN contact with the admin's exact current address
      // counts. An ADMIN contact still holding an old address does not stop a new one being added.
      Contact adminContact=getLocalAdminContact(childObjectRepository,null);
      if(adminContact==null)
      {
         Contact adminContactForChildUser=new Contact(adminUser.getFirstName(),adminUser.getLastName(),adminUser.getUserEmailAddress());
         adminContactForChildUser.setParentApprovalStatus(ApprovalStatus.APPROVEDANDATTACHMENT);
         adminContactForChildUser.setChildApprovalStatus(ApprovalStatus.APPROVED);
         adminContactForChildUser.setStrangerApprovalStatus(ApprovalStatus.NOTSET);
         adminContactForChildUser.setContactType(ContactType.ADMIN);
         adminContactForChildUser.setCreatedBy(CreatedBy.ADMIN);
         adminContactForChildUser.setUserOfContact(childObjectRepository.getUser());
         return addContact(childObjectRepository,adminContactForChildUser);
      }
      else
         return ReturnValue.OK;
   }


   /**
    * Is there a <code>Contact</code> in this database for the admin remote user?
    * @param objectRepository The <code>ObjectRepository</code> object
    * whose database is to be checked for a <code>Contact</code> of the admin remote user.
    * @param remoteAdminUser The remote user to check to see if there is a <code>Contact</code> for
    * @return true If there is a <code>Contact</code> for this remote user, or
    * false If there is not a <code>Contact</code> for this remote user
    * @throws Exception Database related exception
    */
   public static boolean isThereAContactForThisRemoteAdminUser(ObjectRepository objectRepository,User remoteAdminUser) throws Exception
   {
      boolean retVal=false;
      //Get all the contacts for this database
      ArrayList<Contact> contactsForThisRemoteUser=ContactLogic.getContacts(objectRepository);
      if(contactsForThisRemoteUser!=null)
      {
         Iterator contactIterator=contactsForThisRemoteUser.iterator();
         while(contactIterator.hasNext())
         {
            Contact contactForThisRemoteUser=(Contact)contactIterator.next();
            // The comparison ignores case and contact type, so any contact with the admin's
            // address counts, not just ADMIN contacts. A null contact list gives false.
            if(contactForThisRemoteUser.getContactEmailAddress().equalsIgnoreCase(remoteAdminUser.getUserEmailAddress()))
            {
               retVal=true;
               break;
            }
         }
      }
      return retVal;
   }

   /**
    * Adds the remote <code>User</code>s who are remote admin to this <code>User</code>
    * as a <code>Contact</code> to this database.
    * This allows the remote admin <code>User</code>s to be able to send email to it's <code>User</code> successfully.
    * @param objectRepository The <code>ObjectRepository</code> object that links the remote and local databases together.
    * @return A <code> ReturnValue </code> value.
    * @throws Exception Database related exception
    */
   public static ReturnValue addRemoteAdminContactsForChildUser(ObjectRepository objectRepository) throws Exception
   {
      //Get all the remote admin users
      ArrayList<User> remoteAdminUsers=UserLogic.getRemoteAdminUsers(objectRepository);
      // Each check reads the contacts again, so the admin contact just added is seen on the next
      // pass.
      for(User remoteAdminUser:remoteAdminUsers)
      {
         //Check to see if we already have an entry for this
         if(!isThereAContactForThisRemoteAdminUser(objectRepository,remoteAdminUser))
         {
            Contact remoteAdminContactForChildUser=new Contact(remoteAdminUser.getFirstName(),remoteAdminUser.getLastName(),remoteAdminUser.getUserEmailAddress());
            remoteAdminContactForChildUser.setParentApprovalStatus(ApprovalStatus.APPROVEDANDATTACHMENT);
            remoteAdminContactForChildUser.setChildApprovalStatus(ApprovalStatus.APPROVED);
            remoteAdminContactForChildUser.setStrangerApprovalStatus(ApprovalStatus.NOTSET);
            remoteAdminContactForChildUser.setContactType(ContactType.ADMIN);
            remoteAdminContactForChildUser.setCreatedBy(CreatedBy.ADMIN);
            remoteAdminContactForChildUser.setUserOfContact(objectRepository.getUser());
            // The result of each add is ignored, and the method always returns OK.
            addContact(objectRepository,remoteAdminContactForChildUser);
         }
      }
      return ReturnValue.OK;
   }

   /**
    * Method to add a <code> Contact </code> added by an <code> Admin </code> to the
    * <code> User </code>'s list of <code> Contact </code>s in the database in the form of a
    * <code> Contact </code> object.
    * Inputs: The <code> Contact </code> of details of the contact to add,
    * and the <code> objectRepository </code> to add it to.
    * Returns: a <code> ReturnValue </code> value.

    */
   public static ReturnValue addChildContactByAdmin(Contact contactToAdd, ObjectRepository objectRepository) throws Exception
   {
      /**
       * Mark the contact as by an administrator and the child and stranger status
       */
      contactToAdd.setChildApprovalStatus(ApprovalStatus.APPROVED);
      // The parent status is not set here, so the value the caller put on contactToAdd is stored
      // as given.
      contactToAdd.setStrangerApprovalStatus(ApprovalStatus.NOTSET);
      contactToAdd.setContactType(ContactType.CHILD);
      contactToAdd.setCreatedBy(CreatedBy.ADMIN);
      contactToAdd.setUserOfContact(objectRepository.getUser());
      /**
       * Pass the <code> contactToAdd </code> and the
       * <code> objectRepository </code> on to be added.
       */
      return addContact(objectRepository, contactToAdd);
   }






   /**
    * Method to add a <code> Contact </code> added by a  <code> Child </code>
    * in the form of a pending <code> Contact </code> on the database.
    * And ask the administrator to approve it.
    * Inputs: The <code> Contact </code> details,
    * - the <code> objectRepository </code> of the <code>User</code>
    * where this will be added.
    * Returns: A <code> ReturnValue </code> value.

    */
   public static ReturnValue addChildContactByChild(Contact contactToAdd, ObjectRepository objectRepository) throws Exception
   {
      /**
       * Mark the contact as from a child and parents approval status as pending
       */
      contactToAdd.setParentApprovalStatus(ApprovalStatus.PENDING);
      // The contact is stored with parent status PENDING before the admin is asked. If sending
      // fails, it stays pending and the send result is returned.
      contactToAdd.setChildApprovalStatus(ApprovalStatus.APPROVED);
      contactToAdd.setStrangerApprovalStatus(ApprovalStatus.NOTSET);
      contactToAdd.setContactType(ContactType.CHILD);
      contactToAdd.setCreatedBy(CreatedBy.CHILD);
      contactToAdd.setUserOfContact(objectRepository.getUser());
      //The contact is added before the approval request is sent to the admin
      ReturnValue returnedValue =ContactLogic.addContact(objectRepository, contactToAdd);
      // Only OK counts as success. Any other result of the add is turned into ERROR and no request
      // is sent.
      if(returnedValue==ReturnValue.OK)
         return ContactLogic.sendApprovalRequestToAdmin(objectRepository,contactToAdd,false,null,false);
      else
         return ReturnValue.ERROR;
   }


   /**
    * Method to get all the <code>Contact</code>s from an email account of the child
    * in the specified <code>objectRepository</code>
    * which are approved by the parent.
    * Inputs: the <code> ObjectRepository</code> with the database connection
    * Returns: A null if no contacts could be read, or otherwise the
    * <code>ArrayList</code> of <code>Contact</code>s
    * approved by the parents.
    * An empty list is returned if no <code>Contact</code>s are approved by the parents.

    */
   public static ArrayList<Contact> getApprovedContacts(ObjectRepository objectRepository) throws Exception
   {
      ArrayList<Contact> retVal=new ArrayList<Contact>();
      ArrayList<Contact> allContacts=getContacts(objectRepository);
      if(allContacts==null) return null;
      else
      {
         for(Contact contact:allContacts)
         {
            ApprovalStatus approvalStatus=contact.getParentApprovalStatus();
            // Only the plain APPROVED parent status is counted here. APPROVEDCHECKATTACHMENT,
            // APPROVEDANDATTACHMENT and APPROVEDNOATTACHMENT contacts are not returned.
            if(approvalStatus==ApprovalStatus.APPROVED)
               retVal.add(contact);
         }
      }
      return retVal;
   }
   
   /**
    * Method to get all the <code>Contact</code>s for the To list
    * from an email account of the child
    * in the specified <code>objectRepository</code>
    * approved for sending email by the parent.
    * Inputs: the <code> ObjectRepository</code> with the database connection
    * Returns: A null if no contacts could be read, or otherwise the
    * <code>ArrayList</code> of <code>Contact</code>s
    * approved for the To list.
    * An empty list is returned if no <code>Contact</code>s are approved for the To list.

    */
   public static ArrayList<Contact> getContactsForToList(ObjectRepository objectRepository) throws Exception
   {
      ArrayList<Contact> contactsToReturn=new ArrayList<Contact>();
      ArrayList<Contact> allContacts=getContacts(objectRepository);
      if(allContacts==null) return null;
      else
      {
         for(Contact contact:allContacts)
         {
            if(isThisContactApprovedForChildToList(contact))
               contactsToReturn.add(contact);
         }         
      }
      return contactsToReturn;
   }
   
   /**
    * Method to get all the <code>Contact</code>s for the Contacts view
    * from an email account of the child
    * in the specified <code>objectRepository</code>
    * approved for viewing by the child.
    * Inputs: the <code> ObjectRepository</code> with the database connection
    * Returns: A null if no contacts could be read, or otherwise the
    * <code>ArrayList</code> of <code>Contact</code>s
    * for the child's Contacts view.
    * An empty list is returned if there are no such <code>Contact</code>s.

    */
   public static ArrayList<Contact> getContactsForContactsChildView(ObjectRepository objectRepository) throws Exception
   {
      ArrayList<Contact> contactsToReturn=new ArrayList<Contact>();
      ArrayList<Contact> allContacts=getContacts(objectRepository);
      if(allContacts==null) return null;
      else
      {
         for(Contact contact:allContacts)
         {
            if(isThisContactForContactsChildView(contact))
               contactsToReturn.add(contact);
         }         
      }
      return contactsToReturn;
   }

   
   /**
    * Method to get all the <code>Contact</code>s for the Contacts view
    * from an email account of the child
    * in the specified <code>objectRepository</code>
    * approved for viewing by the admin.
    * Inputs: the <code> ObjectRepository</code> with the database connection
    * Returns: A null if no contacts could be read, or otherwise the
    * <code>ArrayList</code> of <code>Contact</code>s
    * for the admin's Contacts view.
    * An empty list is returned if there are no such <code>Contact</code>s.

    */
   public static ArrayList<Contact> getContactsForContactsAdminView(ObjectRepository objectRepository) throws Exception
   {
      ArrayList<Contact> contactsToReturn=new ArrayList<Contact>();
      ArrayList<Contact> allContacts=getContacts(objectRepository);
      if(allContacts==null) return null;
      else
      {
         for(Contact contact:allContacts)
         {
            if(isThisContactForContactsAdminView(contact))
               contactsToReturn.add(contact);
         }         
      }
      return contactsToReturn;
   }

   /**
    * Method to get all the <code>Contact</code>s from an email account of the child
    * in the specified <code>objectRepository</code>
    * which are waiting approval by the parent or the child
    * Inputs: the <code> objectRepository</code> with the database connection
    * Returns: A null if no contacts could be read, or otherwise the
    * <code>ArrayList</code> of <code>Contact</code>s
    * which are pending.
    * An empty list is returned if no <code>Contact</code>s are pending.

    */
   public static ArrayList<Contact> getPendingContacts(ObjectRepository objectRepository) throws Exception
   {
      ArrayList<Contact> retVal=new ArrayList<Contact>();
      ArrayList<Contact> allContacts=getContacts(objectRepository);
      if(allContacts==null) return null;
      else
      {
         for(Contact contact:allContacts)
         {
            ApprovalStatus approvalStatus=contact.getParentApprovalStatus();
            // A contact is added once if either the parent or the child status is PENDING.
            if(approvalStatus==ApprovalStatus.PENDING)
               retVal.add(contact);
            else
            {
               ApprovalStatus childApprovalStatus=contact.getChildApprovalStatus();
               if(childApprovalStatus==ApprovalStatus.PENDING)
                  retVal.add(contact);
            }
         }
      }
      return retVal;
   }

   /**
    * Gets all the pending contacts from each <code>ObjectRepository</code>
    * supplied, and is used by the user interface for the pending approval
    * over all the supplied <code>ObjectRepository</code>s.
    * @param objectRepository The <code>ObjectRepository</code> object
    * obtained through passwords for the admin user.
    * It is not used.
    * @param childObjectRepositories An <code>ArrayList</code> of all the <code>ObjectRepository</code> objects.
    * @return A ArrayList of pending <code>Contact</code>s from the children's email accounts.
    * An empty list is returned if no child under the specified <code>ObjectRepository</code>s
    * has any pending contacts.
    * @throws Exception If there is a database access error.
    */
   public static ArrayList<Contact> getPendingContactsForQuickApproval(ObjectRepository objectRepository,ArrayList<ObjectRepository> childObjectRepositories)
                              throws Exception
   {
      // The first parameter is never read. If getPendingContacts returns null for any child,
      // addAll throws NullPointerException.
      ArrayList<Contact> pendingContacts=new ArrayList<Contact>();
      //Get the pending contacts for each child
      for(ObjectRepository childObjectRepository:childObjectRepositories)
      {
         //Add them to all the pending contacts for all children
         //Which is returned at the end of this method.
         pendingContacts.addAll(getPendingContacts(childObjectRepository));
      }
      return pendingContacts;
   }

   /**
    * Method to get all the <code>Contact</code>s from an email account of the child
    * in the specified <code>objectRepository</code>
    * which are declined  by the parent
    * Inputs: the <code> objectRepository</code> with the database connection
    * Returns: The <code>ArrayList</code> of
    * <code>Contact</code>s which have been declined by the parent.
    * An empty list is returned if no <code>Contact</code>s have been declined by the parents.

    */
   public static ArrayList<Contact> getDeclinedContacts(ObjectRepository objectRepository) throws Exception
   {
      ArrayList<Contact> retVal=new ArrayList<Contact>();
      ArrayList<Contact> allContacts=getContacts(objectRepository);
      for(Contact contact:allContacts)
      {
         ApprovalStatus approvalStatus=contact.getParentApprovalStatus();
         if(approvalStatus==ApprovalStatus.DECLINED)
            retVal.add(contact);
      }
      return retVal;
   }

   /**
    * Method to get all the <code>Contact</code>s from an email account of the child
    * in the specified <code>objectRepository</code>
    * which are declined  by the parent and the child is
    * not informed about it, and it was created by the child.
    * Inputs: the <code> objectRepository</code> with the database connection
    * Returns: The <code>ArrayList</code> of
    * <code>Contact</code>s which have been declined by the parent.
    * An empty list is returned if there are no such <code>Contact</code>s.

    */
   public static ArrayList<Contact> getContactsDeclinedByAdminChildNotInformed(ObjectRepository objectRepository) throws Exception
   {
      ArrayList<Contact> contactsDeclinedByAdmin=new ArrayList<Contact>();
      ArrayList<Contact> allContacts=getContacts(objectRepository);
      for(Contact contact:allContacts)
      {
         ApprovalStatus approvalStatus=contact.getParentApprovalStatus();
         if(approvalStatus==ApprovalStatus.DECLINED &&
            contact.isChildInformedOfDeclinedDecision()==false &&
            contact.getCreatedBy()==CreatedBy.CHILD)
            contactsDeclinedByAdmin.add(contact);
      }
      return contactsDeclinedByAdmin;
   }


   /**
    * Method to get all the <code>Contact</code>s from an email account of the child
    * in the specified <code>objectRepository</code>
    * which were requested by a stranger and approved by the parent,
    * of which the child is
    * not informed about it.
    * Inputs: the <code> objectRepository</code> with the database connection
    * Returns: The <code>ArrayList</code> of
    * <code>Contact</code>s which were requested by a stranger and approved by the parent.
    * An empty list is returned if there are no such <code>Contact</code>s.

    */
   public static ArrayList<Contact> getStrangerRequestedAdminApprovedContactsChildNotInformed(ObjectRepository objectRepository) throws Exception
   {
      ArrayList<Contact> strangerRequestedAdminApprovedContacts=new ArrayList<Contact>();
      ArrayList<Contact> allContacts=getContacts(objectRepository);
      for(Contact contact:allContacts)
      {
         // A child status of NOTSET is what marks these contacts as not yet told to the child.
         // Stranger-added contacts are created with that status.
         if((contact.getParentApprovalStatus()==ApprovalStatus.APPROVEDCHECKATTACHMENT ||
             contact.getParentApprovalStatus()==ApprovalStatus.APPROVEDANDATTACHMENT ||
             contact.getParentApprovalStatus()==ApprovalStatus.APPROVEDNOATTACHMENT) &&
             contact.getStrangerApprovalStatus()==ApprovalStatus.APPROVED &&
             contact.getChildApprovalStatus()==ApprovalStatus.NOTSET)
            strangerRequestedAdminApprovedContacts.add(contact);
      }
      return strangerRequestedAdminApprovedContacts;
   }


   /**
    * Method to get all the admin <code>Contact</code>s in the  database
    * Inputs: the <code> objectRepository</code> with the database connection
    * Returns: all the <code>Contact</code>s of type admin in the form of a
    * <code>ArrayList</code> of
    * <code>Contact</code> objects.

    */
   public static ArrayList<Contact> getAdminContacts(ObjectRepository objectRepository) throws Exception
   {
      ArrayList<Contact> allContacts=getContacts(objectRepository);
      ArrayList<Contact> adminContacts=new ArrayList<Contact>();
      for(Contact contact:allContacts)
      {
         if(contact.getContactType()==ContactType.ADMIN)
            adminContacts.add(contact);
      }
      return adminContacts;
   }

   /**
    * Given a <code> Contact </code> object get the details of this from the user database.
    * The <code> Contact </code> is looked up by the UUID of the passed in <code> contactToGet </code>.
    * Inputs: The <code> contactToGet </code> that has the UUID field as well as
    *  the <code> objectRepository </code> with the database connection.
    * Returns <code> Contact </code> object filled with details,
    * or null if there is no <code> objectRepository </code>.
    */
   public static Contact getContact(ObjectRepository objectRepository, Contact contactToGet) throws Exception
   {
      // Only the UUID of contactToGet is used, and a null repository gives null without a lookup.
      if(objectRepository!=null)
         return DatabaseWrapper.getLocalContactByUUID(objectRepository, contactToGet.getContactUUID());
      else
         return null;
   }
   /**
    * Given the <code> ObjectRepository</code> for the database, get all the contacts from it.
    * @param objectRepository the <code> ObjectRepository</code> for the database
    * @return The <code> ArrayList </code> of contacts from this database.
    * @throws Exception
    */
   public static ArrayList<Contact> getContacts(ObjectRepository objectRepository) throws Exception
   {
      // False asks for contacts not flagged deleted. purgeOldContacts passes true to get the
      // deleted ones.
      return DatabaseWrapper.getContacts(objectRepository,false);
   }

   /**
    * Given the <code> ObjectRepository</code> for the Admin database,
    * get the admin <code>Contact</code> in all the other users of
    * the local databases <code>Contact</code>s.
    * @param adminObjectRepository the <code> ObjectRepository</code> for the admin database
    * @return The <code> ArrayList </code> of local admin <code>Contact</code>s.
    * @throws Exception
    */
   public static ArrayList<Contact> getLocalAdminContactsForAllUsers(ObjectRepository adminObjectRepository) throws Exception
   {
      return DatabaseWrapper.getLocalAdminContactsForAllUsers(adminObjectRepository,false);
   }


   /**
    * Is this email address the admin email address?
    * @param objectRepository The <code>objectRepository</code> for the user we are working with
    * it might be the admin or the child.
    * @param addressToCheck The <code>String</code> containing the email address
    * to check whether it is the admin address or not.
    * @return true If it is the admin email address, or
    * false Otherwise
    * @throws Exception Database related exception
    */
   public static boolean isThisAnAdminEmailAddress(ObjectRepository objectRepository,String addressToCheck) throws Exception
   {
      String adminEmailAddress=UserLogic.getAdminEmailAddress(objectRepository);
      // The match is exact, with case and surrounding spaces counting, unlike the case-insensitive
      // lookup in getContact by address.
      if(adminEmailAddress.equals(addressToCheck))
         return true;
      else
         return false;
   }

   /**
    * Is this email address the admin email address?
    * @param addressToCheck An internet address in an InternetAddress object format
    * to check whether it is the admin address or not.
    * @param objectRepository The <code>objectRepository</code> for the user we are working with
    * it might be the admin or the child.
    * @return true If it is the admin email address or false otherwise
    * @throws Exception Database related exception
    */
   public static boolean isThisAnAdminEmailAddress(InternetAddress addressToCheck,ObjectRepository objectRepository) throws Exception
   {
      String addressToCheckStr=addressToCheck.getAddress();      
      return isThisAnAdminEmailAddress(objectRepository,addressToCheckStr);
   }



/**
 * Method to approve an already existing Contact in the database
 * @param contactToApprove The <code> Contact </code>
 * to approve.
 * @param objectRepository The <code> objectRepository </code> of the database
 * @return A <code> ReturnValue</code>
 */
   public static ReturnValue approveContact(Contact contactToApprove,ObjectRepository objectRepository) throws Exception
   {
      // This is the same status a YES reply by email sets.
      contactToApprove.setParentApprovalStatus(ApprovalStatus.APPROVEDCHECKATTACHMENT);
      ArrayList<Contact> contactToApproveList=new ArrayList<Contact>();
      contactToApproveList.add(contactToApprove);
      return updateContacts(objectRepository, contactToApproveList);
   }

    /**
    * Method to decline an already existing Contact in the database
    * @param objectRepository The <code> objectRepository </code> of the database
    * @param contactToDecline The <code> Contact </code>
    * to decline.
    * @return A <code> ReturnValue</code>
    */
   public static ReturnValue declineContact(ObjectRepository objectRepository,Contact contactToDecline)
                                            throws IOException, Exception
   {
      //Change the status and update the contact
      contactToDecline.setParentApprovalStatus(ApprovalStatus.DECLINED);
      ArrayList<Contact> contactToDeclineList=new ArrayList<Contact>();
      contactToDeclineList.add(contactToDecline);
      return updateContacts(objectRepository, contactToDeclineList);
   }


   /**
    * Method to update a local administrators <code> Contact </code>
    * in the database using a <code> objectRepository </code> object.
    * @param objectRepository - <code> ObjectRepository </code> with user
    * database <code> Connection </code>  to allow access to change.
    * @param updatedContact - <code> Contact </code> with <code> UUID </code>
    * set to a valid <code> Contact </code> present in the user's database and
    * other details to change.
    * Returns:- <code> ReturnValue </code>.
    */
   public static ReturnValue updateAdminContact(ObjectRepository objectRepository, Contact updatedContact) throws IOException, Exception
   {
      if(updatedContact.getContactType()!=ContactType.ADMIN)
         return ReturnValue.ERROR;
      // The stored contact is loaded by UUID and only its names and address are changed. Any other
      // field the caller changed is not written. The type check uses the caller's object, not the
      // stored one.
      Contact oldNewContact=getContact(objectRepository,updatedContact);
      ArrayList<Contact> contactsToUpdate=new ArrayList<Contact>();
      if(!checkContactsBasicFields(updatedContact)) return ReturnValue.ERROR;
      //Copy the basic contact fields
      oldNewContact.setFirstName(updatedContact.getFirstName());

      oldNewContact.setLastName(updatedContact.getLastName());
      oldNewContact.setContactEmailAddress(updatedContact.getContactEmailAddress());
       // Last-modified is set to the current time in milliseconds since the epoch.
       long currentTime = new GregorianCalendar().getTimeInMillis();
       oldNewContact.setLastModifiedTime(currentTime);
       contactsToUpdate.add(oldNewContact);
      return updateContacts(objectRepository, contactsToUpdate);
   }


    /**
    * Method to update a non admin <code> Contact </code>
    * in the database.
    * @param objectRepository - <code> objectRepository</code> with user
    * database <code> Connection </code>.
    * @param updatedContact - <code> Contact </code> with <code> UUID </code>
    * set to a valid <code> Contact </code> present in the user's database.
    * Returns:- <code> ReturnValue </code>.
    */
    public static ReturnValue updateContact(ObjectRepository objectRepository, Contact updatedContact) throws IOException, Exception
    {
      //Admin contacts are updated by updateAdminContact
      if(updatedContact.getContactType()==ContactType.ADMIN)
         return ReturnValue.ERROR;
      // The caller's whole object is written, so every changed field is stored. ADMIN contacts
      // must go through updateAdminContact instead.
      if(!checkContactsBasicFields(updatedContact)) return ReturnValue.ERROR;
      long currentTime = new GregorianCalendar().getTimeInMillis();
      updatedContact.setLastModifiedTime(currentTime);
      ArrayList<Contact> contactsToUpdate=new ArrayList<Contact>();
      contactsToUpdate.add(updatedContact);
      return updateContacts(objectRepository, contactsToUpdate);
    }
   
   /**
    * Method to update a <code> Contact </code>
    * in the database,
    * specifically for the child who changes whether they
    * receive a <code>Contact</code>'s emails.
    * After the update this
    * Method will send an email to the parent informing them
    * of this.
    * NOTE: It changes whatever the user changed in any of the <code> Contact </code>
    * fields.
    * @param objectRepository - <code> objectRepository</code> with user
    * database <code> Connection </code>.
    * @param updatedContact - <code> Contact </code> with <code> UUID </code>
    * set to a valid <code> Contact </code> in the in the user's database,
    * as well as a different <code> childApprovalStatus</code> to
    * the current one.
    * Returns:- <code> ReturnValue </code>.
    */
    public static ReturnValue changeContactChildApprovalStatusByChild(ObjectRepository objectRepository, Contact updatedContact) throws Exception
    {
      //First update the contact
      ReturnValue retVal=updateContact(objectRepository,updatedContact);
      // The parent is emailed only after a successful update, and the return value becomes the
      // result of sending.
      if(retVal==ReturnValue.OK)
      {
         // Send an email to the parent to tell them what is going on
         PropertyResourceBundle parentResourceBundle=LocaleAndLanguageLogic.
            getAdminResourceBundle(objectRepository);
         Email email=new Email();
         email.setUser(objectRepository.getUser());
         email.setContactRequest(true);
         String childsName=objectRepository.getUser().getFirstName();
         // The child's first name must be non-empty, or substring throws.
         String childsNameU=childsName.substring(0, 1).toUpperCase() + childsName.substring(1);
         String approvedOrDeclindedText=null;
         String fallenOutOrMadeUp=null;
         String approvalMessage=null;
         // Any status other than APPROVED, including NOTSET or PENDING, produces the "stopped
         // receiving" text.
         if(updatedContact.getChildApprovalStatus()==ApprovalStatus.APPROVED)
         {
            // Tell the admin that the child receives emails from this <code>Contact</code> again
            approvalMessage=
            LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"HI")+",\n\n"+
            LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"THIS_EMAIL_IS_FROM_MIFRENZ,_YOUR_CHILD'S_EMAIL_APPLICATION_REGARDING_ONE_OF_THEIR_FRIENDS")+
            ".\n\n  "+LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"YOUR_CHILD")
            + ": "+childsNameU+"\n"+
            LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"YOUR_CHILD'S_FRIEND")
            + ": "+updatedContact.getFirstName()+" "+updatedContact.getLastName()+ " (" +
            updatedContact.getContactEmailAddress()+
           ("\n\n")+
           LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
                    "YOUR_CHILD_HAS_DECIDED_TO_ONCE_AGAIN_RECIEVE_EMAILS_FROM_THIS_FRIEND")+
            ".  "+
           LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
                    "THIS_PROBABLY_MEANS_THAT_THEY_ARE_NOW_FRIENDS_AGAIN,_BUT_YOU_MAY_WISH_TO_TALK_THEM_ABOUT_IT")
            + ".\n\n"+
           LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"THANK_YOU")
            +"\n\n";
         }
         else
         {
            // Tell the admin that the child stopped receiving emails from this <code>Contact</code>
            approvalMessage=
            LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"HI")+",\n\n"+
            LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"THIS_EMAIL_IS_FROM_MIFRENZ,_YOUR_CHILD'S_EMAIL_APPLICATION_REGARDING_ONE_OF_THEIR_FRIENDS")+
            ".\n\n  "+LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"YOUR_CHILD")
            + ": "+childsNameU+"\n"+
            LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"YOUR_CHILD'S_FRIEND")
            + ": "+updatedContact.getFirstName()+" "+updatedContact.getLastName()+ " (" +
            updatedContact.getContactEmailAddress()+
           ("\n\n")+
           LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
           "YOUR_CHILD_HAS_DECIDED_TO_STOP_RECEIVING_EMAILS_FROM_THIS_FRIEND")+
            ".  "+
           LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
           "THIS_PROBABLY_MEANS_THAT_THEY_ARE_NO_LONGER_FRIENDS_AND_YOU_MAY_WISH_TO_TALK_TO_THEM_ABOUT_IT")
            + ".\n\n"+
           LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"THANK_YOU")
            +"\n\n";
         }
         String purchaseMessage;
         // Licensed installs get a recommendation postscript, and others get a purchase request.
         if(LicenseLogic.isLicensed(objectRepository))
         {
            purchaseMessage=
            LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
            "PS_IF_YOU_FIND_MIFRENZ_USEFUL_PLEASE_TELL_YOUR_FRIENDS")+".";
         }
         else
         {
            purchaseMessage=
            LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
            "PS_AS_YOUR_CHILD_SEEMS_TO_BE_USING_MIFRENZ,_IT_WOULD_BE_REALLY_APPRECIATED_IF_YOU_PURCHASE_MIFRENZ_FROM")+
                    " http://www.product.example";
         }
         String completeMessage=approvalMessage+purchaseMessage;
         email.setMessage(completeMessage);
         Contact adminContact=ContactLogic
            .getLocalAdminContact(objectRepository,null);
         // The recipient is the ADMIN contact whose address equals the admin's exactly. It is null
         // if none is stored.
         email.setContact(adminContact);
         
         // The subject carries a marker, the capitalised child's name and the localized text.
         String subjectText="MIFRENZ002: " +
                   childsNameU + ": " +
                   LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
                    "YOUR_CHILD_HAS_CHANGED_ONE_OF_THEIR_FRIENDS");
         email.setSubject(subjectText);
         // Send email to admin.
         retVal = EmailLogic.sendContactRequest(objectRepository,email);
      }
      return retVal;
    }


    /**
     * Does this <code>contact</code> have the three basic fields of a
     * <code>Contact</code> properly filled in?
     * @param contact The <code>Contact</code> to check.
     * @return true If they are filled in or false otherwise
     */
    private static boolean checkContactsBasicFields(Contact contact)
    {
       // Only null and zero length are rejected. A value of "  " passes.
       if(contact.getFirstName()==null || contact.getFirstName().length()==0) return false;
       if(contact.getLastName()==null || contact.getLastName().length()==0) return false;
       if(contact.getContactEmailAddress()==null || contact.getContactEmailAddress().length()==0)
           return false;
       return true;
    }
        


   /**
    * Method to delete a <code> Contact </code>
    * in the database.
    * @param objectRepository - <code> objectRepository </code> with the user
    * database
    * @param contactToDelete - the <code> Contact </code>
    * to delete.
    * Returns:- <code> ReturnValue </code>.
    */
    public static ReturnValue deleteContact(ObjectRepository objectRepository, Contact contactToDelete)
      throws IOException, Exception
    {
       ArrayList<Contact> contactToDeleteList=new ArrayList<Contact>();
       contactToDeleteList.add(contactToDelete);
       return deleteContacts(objectRepository, contactToDeleteList);
    }
    
    
    /**
    * Method to delete a list of <code>Contact</code>s
    * in the database using a <code> ObjectRepository</code> object.
    * @param objectRepository The <code> objectRepository</code> with the database connection
    * @param contactsToDelete The list of <code>Contact</code>s to delete
    * Returns: The <code> ReturnValue </code>.
    * @throws java.io.IOException
    * @throws java.lang.Exception
    */
    public static ReturnValue deleteContacts(ObjectRepository objectRepository, ArrayList<Contact> contactsToDelete)
                          throws IOException, Exception
    {
      return DatabaseWrapper.deleteContacts(contactsToDelete, objectRepository);
    }



  /**
    * Method to get a <code> Contact </code>
    * in the database using a<code> objectRepository </code> object based on its email address.
    * @param contactEmailAddress The  email address of the contact field
    * in the Contacts table.
    * @param objectRepository The <code> objectRepository </code> with the database connection <code> Connection </code>.
    * Returns:- the <code> Contact </code>, or null if none matches.
    * @throws java.lang.Exception
    */
    public static Contact getContact(ObjectRepository objectRepository,String contactEmailAddress) throws Exception
    {
       ArrayList<Contact> allContacts=getContacts(objectRepository);
       for(Contact contact:allContacts)
       {
          String contactAddressLowercase=
                  contact.getContactEmailAddress().toLowerCase().trim();
          String emailAddressLowercase=contactEmailAddress.toLowerCase().trim();
          contactAddressLowercase=contactAddressLowercase.replaceAll("\\+", "plus");
          emailAddressLowercase=emailAddressLowercase.replaceAll("\\+", "plus");
          boolean matches=contactAddressLowercase.equals(emailAddressLowercase);
          if(matches)
          {
             if(contact!=null)
                return contact;
          }
       }
       return null;
    }


       /**
    * Method to get the  <code> Contact </code>
    * in the database using a <code> objectRepository </code> object.
    * @param contactUUID The <code> UUID </code> object which uniquely
    * identifies the <code> Contact </code>
    * @param objectRepository The <code> objectRepository </code> with the database connection <code> Connection </code>.
    * Returns:- <code> Contact </code> object.
    */
    public static Contact getContactByUUID(ObjectRepository objectRepository,UUID contactUUID) throws Exception
    {
       //Create a temporary contact object with this uuid
       Contact contact=new Contact();
       contact.setContactUUID(contactUUID);
       return (DatabaseWrapper.getLocalContactByUUID(objectRepository,contactUUID));
    }




    /**
     * Gets the local <code>Contact</code>
     * that represents the admin for this <code>User</code>
     * This does not work for remote admins.
     * @param childObjectRepository This is the user we are working out the gui for.
     * @param oldEmailAddress If this is not null, then we just want to get the first contact
     * "marked" admin. Remember this might not be the actual admin.
     * @return retVal The local <code>Contact</code> object representing the
     * admin for this <code>childObjectRepository</code>'s <code>User</code>.
     * If null is returned, no such <code>Contact</code> was found.
     * @throws java.lang.Exception
     */
    public static Contact getLocalAdminContact(ObjectRepository childObjectRepository,String oldEmailAddress) throws Exception
    {
       User adminUser=UserLogic.getAdminUser(childObjectRepository);
       String adminEmailAddress=adminUser.getUserEmailAddress();
       ArrayList<Contact> allUserContacts=
               ContactLogic.getContacts(childObjectRepository);
       for(Contact contact:allUserContacts)
       {
          // Only contacts of type ADMIN are considered. When oldEmailAddress is non-null, the
          // first ADMIN contact found is returned whatever its address, and the value of
          // oldEmailAddress is never compared. When it is null, the contact's address must equal
          // the admin user's address exactly, including case. In that mode, an ADMIN contact still
          // holding an old address is skipped.
          if(contact.getContactType()==ContactType.ADMIN)
          {
             //If an old email address is given, just return the first admin contact
             if(oldEmailAddress==null)
             {
                 if(adminEmailAddress.equals(contact.getContactEmailAddress()))
                    return contact;
             }
             else
                return contact;
          }
       }
       return null;
    }
    
    
    /**
    * Method to get the local error log <code> Contact </code>
    * @param objectRepository The <code> objectRepository </code> with the database connection <code> Connection </code>.
    * Returns: <code> Contact </code>.
    * @throws java.lang.Exception
    */
    public static Contact getLocalErrorLogContact(ObjectRepository objectRepository) throws Exception
    {
      return (DatabaseWrapper.getLocalErrorLogContact(objectRepository));
    }



    /**
     * Is this <code>contact</code> the admin contact for this <code>childObjectRepository</code> whose
     * type is <code>ContactType.ADMIN</code>
     * @param childObjectRepository
     * @param contact
     * @return true if it is, or false otherwise
     * @throws java.lang.Exception
     */
    public static boolean isThisTheAdminContactForThisUser(ObjectRepository childObjectRepository,Contact contact) throws Exception
    {
      // Both the type and an exact address match with the admin's current address are required.
      if(contact.getContactType()==ContactType.ADMIN)
      {
        String adminEmailAddress=UserLogic.getAdminEmailAddress(childObjectRepository);
        if(adminEmailAddress.equals(contact.getContactEmailAddress()))
           return true;
        else
           return false;
      }
      else
         return false;
    }


   /* This method, sends an email contact request to administrator
    * If <Code> requestFromStranger</Code> is true, then we add a warning and the original message
    * Inputs: A <code> Contact> </code> that the Admin is asked to approve
    * * The <code> objectRepository </code> of the <code> User </code>
    * whose admin is being asked to approve.
    * requestFromStranger is a boolean which tells us whether a stranger asked whether it is okay to continue the correspondence
    * (so that we need to include the original unapproved message, and mark email as from stranger)
    * originalMessage is the original message to include, if any
    * sendChallengeEmailToUnknowns tells us whether a challenge email was sent to the stranger
    * Returns: <code>ReturnValue</code> value.
    * @throws java.lang.Exception
    */
    public static ReturnValue sendApprovalRequestToAdmin(
       ObjectRepository objectRepository,
       Contact contactToApprove,
       boolean requestFromStranger,
       String originalMessage,
       boolean sendChallengeEmailToUnknowns) throws Exception
    {
      // A null contact returns ERROR before any bundle is read or any email is built. The
      // stranger-processing methods rely on this when no stored contact matches the sender.
      if(contactToApprove==null) return ReturnValue.ERROR;
      PropertyResourceBundle parentResourceBundle=
                              LocaleAndLanguageLogic
                              .getAdminResourceBundle(objectRepository);
      Locale adminLocale=UserLogic.getAdminUserLocaleForDisplay(objectRepository);
      // Send an email asking for approval of the <code>Contact</code>
      // Giving the <code>Contact</code>'s details.
      Email approvalRequestEmail=new Email();
      approvalRequestEmail.setUser(objectRepository.getUser());
      approvalRequestEmail.setContactRequest(true);
      String childsName=objectRepository.getUser().getFirstName();
      String childsEmailAddress=objectRepository.getUser().getUserEmailAddress().trim();
      // The first letter is upper-cased, so "anna" becomes "Anna". An empty first name makes
      // substring throw StringIndexOutOfBoundsException.
      String childsNameU=childsName.substring(0, 1).toUpperCase() + childsName.substring(1);
      String warningText;

      if(requestFromStranger)
      {
        warningText=
          "**************************************\n"+
          "**************************************\n"+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+" "+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+" "+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+" "+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+" "+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+"\n"+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+" "+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+" "+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+" "+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+" "+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+"\n\n"+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
                                                  "YOUR_CHILD_DID_NOT_REQUEST_THIS_CONTACT,_IN_FACT_THEY_HAVE_NOT_SEEN_IT")+
                   ".  "+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
                   "MIFRENZ_HAS_INTERCEPTED_AN_EMAIL_TO_YOUR_CHILD_BY_AN_UNKNOWN_PERSON")+
                   ". ";
        //If we have sent a challenge email to the unknown, then we say this
        if(sendChallengeEmailToUnknowns)
        {
           warningText+=
           LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"MIFRENZ_HAS_ASKED_THEM_TO_CONFIRM_THAT_THEY_WANT_TO_EMAIL_YOUR_CHILD,_WHICH_THEY_HAVE_DONE")+
                   ".\n\n";
        }
        else
        {
           //Otherwise we say no challenge was sent.
           warningText+=
           LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"MIFRENZ_HAS_NOT_SENT_A_CHALLENGE_EMAIL_TO_THIS_UNKNOWN_PERSON_CAREFUL_IT_MAY_BE_SPAM")+
                   ".\n\n";
        }
        warningText+=LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"YOU_ARE_STRONGLY_ADVISED_TO_CHECK_VERY_CAREFULLY_WHO_THIS_PERSON_(STRANGER??)_IS_BEFORE_APPROVING_THE_REQUEST")+
                   ".\n\n"+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+" "+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+" "+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+" "+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+" "+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+"\n"+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+" "+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+" "+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+" "+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+" "+
          LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"WARNING")+"\n\n"+
          "**************************************\n"+
          "**************************************\n"
          ;
      }
      else
         warningText="";
	
		// The marker lines carry the child's address, the contact UUID, and the admin locale's
		// language and country. The UUID line is what getReferredToContactFromMessage reads back
		// from the admin's reply. The body tells the admin not to remove any of this text for that
		// reason.
		String normalText=
         LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
         "THIS_EMAIL_IS_FROM_MIFRENZ,_YOUR_CHILD'S_EMAIL_APPLICATION_REGARDING_THE_FOLLOWING_PERSON")+".\n\n"+
		 contactToApprove.getFirstName()+ " " +contactToApprove.getLastName()+
			" ("+ contactToApprove.getContactEmailAddress() + ") \n\n"+
        LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"YOUR_CHILD")+
                ": "+ childsNameU + "\n\n"+
      LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
                    "IF_YOU_ARE_HAPPY_FOR_THIS_PERSON_TO_SEND_EMAILS_TO_YOUR_CHILD,_"+
                    "AND_FOR_YOUR_CHILD_TO_SEND_THEM_EMAILS,_PLEASE_REPLY_TO_THIS_EMAIL_WITH_YES_ON_THE_FIRST_LINE_OF_THE_MESSAGE")+
                    ".  "+
      LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
                    "IF_YOU_REPLY_WITH_YES,_YOUR_CHILD_WILL_BE_ABLE_TO_SEND_EMAILS_TO_AND_RECEIVE_EMAILS_FROM_THIS_PERSON_AGAIN_(AND_AGAIN)_WITHOUT_YOUR_INTERVENTION")+
                    ".  "+
       LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
                     "HOWEVER,_IF_YOU_REPLY_WITH_NO,_"+
                     "ALL_EMAIL_SENT_FROM_THIS_PERSON_WILL_AUTOMATICALLY_BE_DELETED,_AND_"+
                     "YOUR_CHILD_WILL_NOT_BE_ABLE_TO_SEND_THEM_EMAIL")+
                     ".\n\n"+
       LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
                    "WHEN_YOU_REPLY,_PLEASE_DO_NOT_REMOVE_ANY_OF_THIS_MESSAGE")+"\n\n"+
	        "**************************************************************************\n\n\r"+
         "MIFRENZ003: "+ childsEmailAddress+"\n\n\r"+
         "MIFRENZ004:"+ contactToApprove.getContactUUID().toString() +"\n\n\r"+
                 
        "MIFRENZ011: "+adminLocale.getLanguage()+"\n\n\r"+
        "MIFRENZ012: "+adminLocale.getCountry()+"\n\n\r";
        // The original message is appended only if it is non-null, non-empty, and not the literal
        // text "null" in any case.
        if(originalMessage!=null && originalMessage.length()>0 && !originalMessage.equalsIgnoreCase("null"))
        {
           normalText+=originalMessage;
        }
        String completeMessage=warningText+normalText;
        approvalRequestEmail.setMessage(completeMessage);
        User adminUser=null;
        try
        {
           adminUser=UserLogic.getAdminUser(objectRepository);
        }
        catch(Exception ex)
        {
           throw ex;
        }
        Contact tempAdminContact=ContactLogic
                                 .getLocalAdminContact(objectRepository,null);
 	approvalRequestEmail.setContact(tempAdminContact);
    String firstName=objectRepository.getUser().getFirstName();
    String firstNameU=firstName.substring(0, 1).toUpperCase() + firstName.substring(1);
    String subjectText;
    if(requestFromStranger)
    {
       // Stranger requests and child requests get different subject markers.
       // isThisAContactRequestEmail accepts both, so either kind of reply is recognised.
       subjectText="MIFRENZ005: " +
                    LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"CONTACT_REQUEST")
                    + ": "+firstNameU;
    }
    else
    {
       subjectText="MIFRENZ006: " +
                    LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"CONTACT_REQUEST")
                    + ": "+firstNameU;
    }
    approvalRequestEmail.setSubject(subjectText);
    approvalRequestEmail.setContactRequest(true);
    return EmailLogic.sendContactRequest(objectRepository,approvalRequestEmail);
    }


   /**
    * Checks whether the email is a contact request
    * @param email
    * @return true If yes, or false otherwise
    * @throws java.lang.Exception
    */
    public static boolean isThisAContactRequestEmail(Email email) throws Exception
    {
       // A request subject carries one of three markers, and any other subject is not a contact
       // request.
       String subject=email.getSubject();
       if(subject==null) subject="";
       // A marker may appear anywhere in the subject, so a reply whose subject has "Re:" in front
       // still counts. A null subject is treated as empty and gives false.
       int contactRequestTextPosition1=subject.indexOf("MIFRENZ005");
       int contactRequestTextPosition2=subject.indexOf("MIFRENZ006");
       int contactRequestTextPosition3=subject.indexOf("MIFRENZ007");
       if(contactRequestTextPosition1 <0 &&
          contactRequestTextPosition2 <0 &&
          contactRequestTextPosition3 <0)
          return false;
       else
          return true;
    }
	
	/* This processes the contact request replies from the administrator and changes the
    * entries in the user database based on whether we have got an accept or a deny from the
    * administrator.
    * Inputs: An array list of the contact request emails from an administrator
    * A <code> objectRepository </code> object with the user database connection
    * Returns: nothing.

    */
	public static void processContactRequestsFromAdmin(ObjectRepository objectRepository,
                                                    ArrayList<Email> contactRequestEmailsFromAdmin)
                                                    throws Exception
	{
		ArrayList<Contact> contactsToUpdate=new ArrayList<Contact>();
		ArrayList<Email> emailsToUpdate=new ArrayList<Email>();
		for(Email contactRequestEmail:contactRequestEmailsFromAdmin)
                {
                    // Each reply is matched to its contact through the UUID line it quotes.
                    Contact referredToContact=getReferredToContactFromMessage(objectRepository, contactRequestEmail);
                    if(referredToContact!=null)
                    {
                        //Get Administrator's  answer and change the contact entry based on that
                        ApprovalStatus contactApprovalStatus;

                        contactApprovalStatus=didAdminApproveContact(contactRequestEmail, objectRepository);
                        // The status is set only on this in-memory contact. It is written by the
                        // single updateContacts call after the loop.
                        referredToContact.setParentApprovalStatus(contactApprovalStatus);

                    }
                    else
                    {
                       //No contact refers to this email, so mark it as an error email
                       contactRequestEmail.setErrorEmail(true);
                    }
                    // This list entry is null for a reply that matched no contact.
                    contactsToUpdate.add(referredToContact);
                    // Every reply is marked read, matched or not, and the unmatched ones are also
                    // flagged as error emails.
                    contactRequestEmail.setRead(true);
                    emailsToUpdate.add(contactRequestEmail);
                }
        // Contacts are written before the emails. If the contact update throws, the emails are not
        // marked read either.
        updateContacts(objectRepository, contactsToUpdate);
        EmailLogic.updateEmails(objectRepository,emailsToUpdate);
	}


    /**
     * Method to synchronise the contacts of the local and the remote database.
     * @param objectRepository that stores the connection for local and remote
     * Returns: the <code>ReturnValue</code> value.
	 * @throws java.lang.Exception
     */
    public static ReturnValue synchroniseRemoteLocalContacts(ObjectRepository objectRepository) throws Exception
    {
        return DatabaseWrapper.synchroniseRemoteLocalContacts(objectRepository);
    }

    /**
    * This processes the contact requests of non administrators and checks to see if
    * they already exist in the user contacts database. If they do, then the stranger approval
    * and the names are updated. In every case an email is sent to the administrator
    * so that they can approve them.
    * Inputs: An array list of the contact request emails from non administrators
    * * A <code> objectRepository </code> object with the user database connection
    * Returns: <code> void </code>.
	 * @throws java.lang.Exception
    */
    public static void
      processContactRequestsFromStranger(
       ObjectRepository objectRepository,
       ArrayList<Email> contactRequestEmailsFromNonAdmin) throws Exception
    {
       ArrayList<Contact> contactsToUpdate=new ArrayList<Contact>();
       for(Email contactRequestEmail:contactRequestEmailsFromNonAdmin)
       {
         //first lets see whether or not we have an entry for this contact
       Contact contactFromDb = getContact(objectRepository,contactRequestEmail.getContact().
                                                            getContactEmailAddress());
        // A sender with no stored contact is not added here. contactFromDb stays null for that
        // sender.
        if(contactFromDb != null) //we know this person
        {
           //Give him a strangerStatus of approved
           contactFromDb.setStrangerApprovalStatus(ApprovalStatus.APPROVED);
           //either add/remove the first and/or last name for this contact
           contactFromDb = getContactDetailsUpdatedByStranger(contactRequestEmail, contactFromDb);
           // updateContact returns ERROR for ADMIN contacts and for contacts with an empty name or
           // address, and that result is ignored here. The batch updateContacts at the end writes
           // the list without those checks.
           updateContact(objectRepository, contactFromDb);
        }
        // Send the administrator the approval request with the original message
        contactsToUpdate.add(contactFromDb);
        String originalMessage=contactRequestEmail.getSubject()+"\n"+contactRequestEmail.getMessage();
        // This passes true for the challenge flag, so the admin is told the stranger confirmed a
        // challenge. For an unknown sender the contact is null, and sendApprovalRequestToAdmin
        // returns ERROR without sending anything.
        sendApprovalRequestToAdmin(objectRepository, contactFromDb, true, originalMessage, true);
       }
      updateContacts(objectRepository, contactsToUpdate);
    }


    /**
    * This processes the contact requests of non administrators and checks to see if
    * they already exist in the user contacts database. If they do, then we send an email to the administrator
    * so that they can approve them, noting that no challenge email was sent.
    * If they do not, nothing is done for them.
    * Inputs: An array list of the contact request emails from non administrators
    * * A <code> objectRepository </code> object with the user database connection
    * Returns: <code> void </code>.
	 * @throws java.lang.Exception
    */
    public static void
      processContactRequestsFromStrangerNoChallengeSent(
       ObjectRepository objectRepository,
       ArrayList<Email> contactRequestEmailsFromNonAdmin) throws Exception
    {
       ArrayList<Contact> contactsToUpdate=new ArrayList<Contact>();
       for(Email contactRequestEmail:contactRequestEmailsFromNonAdmin)
       {
          //first lets see whether or not we have an entry for this contact
          Contact contactFromDb = getContact(objectRepository,contactRequestEmail.getContact().
                                                                getContactEmailAddress());
          // Unlike processContactRequestsFromStranger, an unknown sender is skipped entirely here.
          // No null contact is added to the list and no request is attempted.
          if(contactFromDb != null)
          {
             // Give him a strangerStatus of approved
             contactFromDb.setStrangerApprovalStatus(ApprovalStatus.APPROVED);
             // either add/remove the first and/or last name for this contact
             contactFromDb = getContactDetailsUpdatedByStranger(contactRequestEmail, contactFromDb);
             updateContact(objectRepository, contactFromDb);
             contactsToUpdate.add(contactFromDb);
             // Now sends the approval request with the contacts original details and message
             String originalMessage=contactRequestEmail.getSubject()+"\n"+contactRequestEmail.getMessage();
             // False selects the warning that no challenge was sent and that the message may be
             // spam.
             sendApprovalRequestToAdmin(objectRepository, contactFromDb, true, originalMessage,false);
          }
       }
       updateContacts(objectRepository, contactsToUpdate);
    }


    /**
    * Method to get the lastname and firstname of the contact from message.
    * Inputs: the original <code> Contact </code> object
    * * A <code>Email</code> containing the email with the contact's firstname and lastname
    * Returns: The updated contact object (with first/last names maybe changed).
    */
    private static Contact getContactDetailsUpdatedByStranger(Email contactRequestEmail,
                                                      Contact contactFromDb)
    {
      String firstname = null;
      String lastname = null;
      String messageText = contactRequestEmail.getMessage();
      StringTokenizer emailMessage=
          new StringTokenizer(messageText, "\n"); // "\n" denotes end of line

      // look for contact's firstname and lastname fields
      while(emailMessage.hasMoreTokens())
      {
         String theLine = emailMessage.nextToken();

         // setTextToUnknown writes each name line as a bundle label, the marker, ": " and the
         // name. The stranger's reply is expected to keep these lines while editing the name after
         // the colon.
         int positionOfFirstName=theLine.indexOf("MIFRENZ008:");
         int positionOfLastName=theLine.indexOf("MIFRENZ009:");

         if(positionOfFirstName >= 0)
         {
           StringTokenizer firstNameLine=
                     new StringTokenizer(theLine, ":");
           // The name is the text between the first and second colon on the line. For "First name
           // marker: Bob" this gives " Bob", which is trimmed to "Bob". A colon earlier in the
           // line would change which piece is taken.
           firstname = firstNameLine.nextToken();
           firstname = firstNameLine.nextToken();
           firstname = firstname.trim();
           continue;
         }
         if(positionOfLastName >= 0)
         {
           StringTokenizer lastNameLine=
                         new StringTokenizer(theLine, ":");
           lastname = lastNameLine.nextToken();
           lastname = lastNameLine.nextToken();
           lastname = lastname.trim();
          // The scan stops at the last-name line. A first-name line that comes after it is never
          // read.
          break;  // this is the last of the details we need
         }
         }
      // Only use non null values as new first and last name.
    if(firstname != null && !contactFromDb.getFirstName().equalsIgnoreCase(firstname))
    {
       // A name is replaced only when it was found and differs from the stored one other than by
       // case. "bob" against a stored "Bob" leaves "Bob" in place.
       contactFromDb.setFirstName(firstname);
    }
    if(lastname != null && !contactFromDb.getLastName().equalsIgnoreCase(lastname))
    {
       contactFromDb.setLastName(lastname);
    }

     return contactFromDb;
    }

    /**
    * Method to figure out whether and how an administrator approved a request from the message.
    * Inputs: A <code>Email</code> representing contact request email from the administrator
    * @param objectRepository
    * @return <code> ApprovalStatus </code> value that says whether the administrator approved of declined.
	 * @throws java.lang.Exception
    */
    private static ApprovalStatus didAdminApproveContact(Email emailFromAdmin,
        ObjectRepository objectRepository)
        throws Exception
    {
       // The YES and NO words come from the bundle this email used, so a reply is matched in the
       // language the request was sent in. If no bundle can be found for the email, the
       // repository's default bundle is used instead.
       PropertyResourceBundle adminResourceBundleUsedByThisEmail=
               EmailLogic.getResourceBundleUsedByThisEmail(objectRepository,emailFromAdmin);

        //If it is null, we just assume that it uses the default language
         if(adminResourceBundleUsedByThisEmail==null)
         {
            adminResourceBundleUsedByThisEmail=objectRepository.getRes();
         }

         // This stays NOTSET when the start of the reply holds neither word.
         // processContactRequestsFromAdmin then stores NOTSET as the parent status.
         ApprovalStatus retVal=ApprovalStatus.NOTSET;
         // The admin's reply is decided from its first ten characters only, after each '>' quote
         // marker is turned into a line break. Quoting the request does not matter as long as the
         // answer is typed at the top. For example, "> yes, fine" becomes "\n yes, fine", and its
         // first ten characters contain "yes". Anything the admin writes after character ten is
         // ignored.
         String messageContent=emailFromAdmin.getMessage();
         //Replace all the quote markers > with line breaks
         String messageContentWithLineBreaks=messageContent.replaceAll(">","\n");
         //Only the first characters of the message hold the answer
         String firstLineOfMessage=messageContentWithLineBreaks.substring(0,Math.min(10,messageContentWithLineBreaks.length()));
         firstLineOfMessage=firstLineOfMessage.toLowerCase();
         String currentLanguageNo=
                 LocaleAndLanguageLogic.getResourceBundleString(objectRepository,
                 adminResourceBundleUsedByThisEmail,"NO");
         String currentLanguageYes=
                LocaleAndLanguageLogic.getResourceBundleString(objectRepository,
                adminResourceBundleUsedByThisEmail,"YES");
         currentLanguageNo=currentLanguageNo.toLowerCase();
         currentLanguageYes=currentLanguageYes.toLowerCase();
         firstLineOfMessage=firstLineOfMessage.toLowerCase();

        {
            //Check to see if "no" is contained
            if(firstLineOfMessage.indexOf(currentLanguageNo)>=0)
            {
               // NO is tested before YES. A start that holds both words is therefore declined. So
               // is any start that merely contains the localized NO text inside another word. Both
               // tests use lower-cased text, so "YES" and "yes" are treated alike.
               retVal = ApprovalStatus.DECLINED;
            }
            else
            {
               //Otherwise see if "yes" is contained
               if(firstLineOfMessage.indexOf(currentLanguageYes)>=0)
               {
                  // A YES reply gives the same status that approveContact sets, so approving by
                  // email and approving in the application leave the contact in the same state.
                  retVal = ApprovalStatus.APPROVEDCHECKATTACHMENT;
               }
            }
        }
        return retVal;
    }
	
	/**
    * Method that updates a list of contacts
    * Inputs:<code> ArrayList </code> of contacts to be updated
    * * A <code> objectRepository </code> object with the user database connection
    * Returns: reply code as to whether the operation succeeded.
	 * @throws java.lang.Exception
    */
	private static ReturnValue updateContacts(ObjectRepository objectRepository,
                                          ArrayList<Contact> contactsToUpdate) throws Exception
	{

          return DatabaseWrapper.updateContacts(contactsToUpdate,
                                      objectRepository);
	}


    /**
    * Method that gets back a <code> Contact </code> unique id from
    * a message and returns the contact.
    * Inputs: <code> Email</code> with a contactID in the message
    * Returns: <code> Contact</code> object, or null if the message holds no valid contact id.
	 * @throws java.lang.Exception
    */
    public static Contact getReferredToContactFromMessage(ObjectRepository objectRepository,
                                                          Email email) throws Exception
    {
      String UUIDStr = null;
      Contact contact=null;
      String messageText = email.getMessage();
      StringTokenizer emailMessage=
          new StringTokenizer(messageText, "\n"); // "\n" denotes end of line

      // look for the line with the contact's UUID
      while(emailMessage.hasMoreTokens())
      {
         String theLine = emailMessage.nextToken();
         // Only the first line that contains the contact UUID marker is used.
         // sendApprovalRequestToAdmin and setTextToUnknown both write that line as the marker, a
         // colon and the UUID, so a quoted reply still carries it.
         int positionOfMifrenz_contact_UUID=theLine.indexOf("MIFRENZ004");
         if(positionOfMifrenz_contact_UUID >= 0)
         {
            StringTokenizer UUIDLine=
                      new StringTokenizer(theLine, ":");

            // The line is split on ':' and the second piece is kept. For
            // "marker:1b4e28ba-2fa1-11d2-883f-0016d3cca427" that is the UUID, because a UUID
            // contains hyphens but no colons. Any text before the marker on the same line stays in
            // the first piece.
            UUIDStr = UUIDLine.nextToken();
            UUIDStr = UUIDLine.nextToken();
            break;
         }
      }
      if(UUIDStr==null)
         return null;
      {
         UUIDStr = UUIDStr.trim();
         try
         {
            contact=getContactByUUID(objectRepository, UUID.fromString(UUIDStr));
         }
         catch(IllegalArgumentException malformedUUID)
         {
            // Text after the marker that is not a UUID gives null, the same result as a message
            // with no marker line. Callers cannot tell these two cases apart.
            contact=null;
         }
         return contact;
      }
    }

  /**
   * Returns the contact_request_from_unknown contact request email.
    * @param objectRepository
    * @param replyToNonContactEmail
    * @param emailFromNonContact
    * @param unknownContact Contact of the unknown that the message is from.
    * @return The text of the contact request email to the unknown.
   */
   public static String setTextToUnknown(ObjectRepository objectRepository,
                                          Email replyToNonContactEmail,
                                          Email emailFromNonContact,
                                          Contact unknownContact)
                                          throws Exception
   {
      PropertyResourceBundle parentResourceBundle=
                              LocaleAndLanguageLogic.getAdminResourceBundle(objectRepository);
      
      String childsName=objectRepository.getUser().getFirstName();
      String contactFirstName=unknownContact.getFirstName();
      String contactLastName=unknownContact.getLastName();
      String contactFirstNameU;
      // A null name is shown as the localized UNKNOWN text. A non-null name is capitalised, so
      // "smith" becomes "Smith". An empty string throws StringIndexOutOfBoundsException.
      if(contactFirstName!=null)
         contactFirstNameU=contactFirstName.substring(0, 1).toUpperCase() + contactFirstName.substring(1);
      else
         contactFirstNameU=LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"UNKNOWN");
      String contactLastNameU;
      if(contactLastName!=null)
         contactLastNameU=contactLastName.substring(0, 1).toUpperCase() + contactLastName.substring(1);
      else
         contactLastNameU=LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"UNKNOWN");

      String childsNameU=childsName.substring(0, 1).toUpperCase() + childsName.substring(1);
      String messageFromNonContactText=emailFromNonContact.getMessage();
      //Replace "MIFRENZ" with the name of the product
      String fromMifrenzText=LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
             "THIS_EMAIL_IS_FROM_MIFRENZ_(HTTP//MIFRENZ.COM),_ISOBEL2'S_EMAIL_APPLICATION");
      // The bundle text holds the product token and a placeholder child name. These are replaced
      // with the product name and the capitalised child's name.
      fromMifrenzText=fromMifrenzText.replace("MIFRENZ", DatabaseWrapper.getProductName());
      String fromMifrenzTextWithChildsName=fromMifrenzText.replace("Isobel2", childsNameU);
      String blockedText=LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
             "YOU_ARE_CURRENTLY_BLOCKED_FROM_SENDING_EMAILS_TO_ISOBEL2");
      blockedText=blockedText.replace("Isobel2", childsNameU);
      String pleaseReplyText=LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
              "IF_YOU_WOULD_LIKE_TO_BE_ABLE_TO_SEND_EMAILS_TO_ISOBEL2_THEN_PLEASE_REPLY_TO_THIS_EMAIL");
      pleaseReplyText=pleaseReplyText.replace("Isobel2", childsNameU);
      String noteText=LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
              "NOTE_IT_MAY_TAKE_A_FEW_DAYS_BEFORE_ISOBEL2'S_PARENT_APPROVES_YOUR_EMAIL_AND_PASSES_IT_ON_TO_ISOBEL2");
      noteText=noteText.replaceAll("Isobel2", childsNameU);
		// The reply goes back through getContactDetailsUpdatedByStranger and
		// getReferredToContactFromMessage. The name lines and the UUID line must keep their
		// marker-then-colon layout for that parsing to work.
		String messageRequest=
      LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"HI")+",\n\n"+
      fromMifrenzTextWithChildsName + ".  "+
      blockedText + ". \n\n"+
      pleaseReplyText + ". \n\n"+
       LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
           "BEFORE_SENDING_THE_EMAIL,_PLEASE_CHECK_THAT_I_HAVE_GOT_YOUR_DETAILS_BELOW_CORRECT_AND_CHANGE_THEM_IF_NECESSARY")+
            ".  "+
      LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
             "DO_NOT_CHANGE_ANY_OTHER_PARTS_OF_THE_EMAIL_-_THANKS")+".\n\n"+
      LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
          "IF_YOUR_DETAILS_ARE_CORRECT,_YOU_DO_NOT_NEED_TO_TYPE_ANYTHING_JUST_PRESS_'REPLY'_AND_'SEND'_IN_YOUR_EMAIL_APPLICATION")
            +".\n\n"+noteText+ ". \n\n"+
       "******************************************* \n\n"+
       LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"MY_DETAILS")+
            "\n\n"+
       LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"FIRST_NAME")+
            "MIFRENZ008: "+contactFirstNameU+"\n\n"+
       LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,"LAST_NAME")+
            "MIFRENZ009: "+contactLastNameU+"\n\n"+
       "******************************************* \n\n"+
       "******************************************* \n\n"+
       "MIFRENZ004:" + unknownContact.getContactUUID().toString() + "\n\n\r"+

		"****************************\n\n"+
      LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
            "ORIGINAL_MESSAGE")+"\n\n"+
      LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
            "SUBJECT")+
            ": "+
           emailFromNonContact.getSubject()+
           "\n\n"+
           messageFromNonContactText+"\n\n\n"+
      LocaleAndLanguageLogic.getResourceBundleString(objectRepository,parentResourceBundle,
            "END_OF_MESSAGE")+"\n\n\n";

		return messageRequest;
   }

   /**
    * Is this contact viewable for a particular child?
    * This is if the parent and the child have approved the <code>Contact</code>
    * and, for a <code>Contact</code> created by an unknown, the stranger has approved it too.
    * @param contact The <code>Contact</code> to check.
    * @return true If the Contact is approved for viewing by a particular child, or false otherwise.
    * @throws Exception
    */
    public static boolean isThisContactApprovedForChildViewing(Contact contact) throws Exception
    {
       boolean returnValue=false;
       CreatedBy createdBy=contact.getCreatedBy();
       // Switching on a null CreatedBy throws NullPointerException. A value other than the three
       // listed cases returns false.
       switch(createdBy)
       {
          case ADMIN:
          case CHILD:
          {
             //Check to see if it is approved by the parent and the child
             if((contact.getParentApprovalStatus()==ApprovalStatus.APPROVEDANDATTACHMENT ||
                 contact.getParentApprovalStatus()==ApprovalStatus.APPROVEDCHECKATTACHMENT ||
                 contact.getParentApprovalStatus()==ApprovalStatus.APPROVEDNOATTACHMENT)&&
                 contact.getChildApprovalStatus()==ApprovalStatus.APPROVED)
                returnValue=true;
             break;
          }
          // Contacts created by an unknown also need the stranger's approval. PENDING from the
          // stranger is not enough.
          case UNKNOWN:
          {
             //Check to see if it is approved by the parent and the child
             //and the stranger
             if((contact.getParentApprovalStatus()==ApprovalStatus.APPROVEDANDATTACHMENT ||
                 contact.getParentApprovalStatus()==ApprovalStatus.APPROVEDCHECKATTACHMENT ||
                 contact.getParentApprovalStatus()==ApprovalStatus.APPROVEDNOATTACHMENT )&&
                 contact.getChildApprovalStatus()==ApprovalStatus.APPROVED&&
                 contact.getStrangerApprovalStatus()==ApprovalStatus.APPROVED)
                returnValue=true;
             break;
          }
       }
        return returnValue;       
    }
    
    
    /**
    * Is this contact viewable in the To list for a particular child?
    * Error log <code>Contact</code>s never are.
    * For <code>Contact</code>s created by the admin or the child, the parent must have approved
    * the <code>Contact</code> or have the approval pending, and the child must have approved it.
    * For <code>Contact</code>s created by an unknown, the parent, the child and the stranger must have approved it.
    * @param contact The <code>Contact</code> to check.
    * @return true If the Contact is approved for the To list of a particular child, or false otherwise.
    * @throws Exception
    */
    public static boolean isThisContactApprovedForChildToList(Contact contact) throws Exception
    {
       boolean returnValue=false;
       CreatedBy createdBy=contact.getCreatedBy();
       if(contact.getContactType()==ContactType.ERRORLOG)
       {
          return false;
       }
       // This check runs before the switch, so an error-log contact never reaches it.
       switch(createdBy)
       {
          case ADMIN:
          case CHILD:
          {
             //Check to see if it is approved by the parent and the child
             if((contact.getParentApprovalStatus()==ApprovalStatus.APPROVEDANDATTACHMENT ||
                 contact.getParentApprovalStatus()==ApprovalStatus.APPROVEDCHECKATTACHMENT ||
                 contact.getParentApprovalStatus()==ApprovalStatus.APPROVEDNOATTACHMENT ||
                 contact.getParentApprovalStatus()==ApprovalStatus.PENDING)&&
                 contact.getChildApprovalStatus()==ApprovalStatus.APPROVED)
                returnValue=true;
             break;
          }
          case UNKNOWN:
          {
             //Check to see if it is approved by the parent and the child
             //and the stranger
             if((contact.getParentApprovalStatus()==ApprovalStatus.APPROVEDANDATTACHMENT ||
                 contact.getParentApprovalStatus()==ApprovalStatus.APPROVEDCHECKATTACHMENT ||
                 contact.getParentApprovalStatus()==ApprovalStatus.APPROVEDNOATTACHMENT )&&
                 contact.getChildApprovalStatus()==ApprovalStatus.APPROVED&&
                 contact.getStrangerApprovalStatus()==ApprovalStatus.APPROVED)
                returnValue=true;
             break;
          }
       }
        return returnValue;
    }
    
    
    
    /**
    * Is this contact viewable for the child in Contacts view?
    * This is true, if it is not an error, error log or not set contact.
    * And if the contact is an unknown, that the parent has approved it
    * with or without attachments or with attachment checks.
    * @param contact The <code>Contact</code> to check.
    * @return true If the Contact is approved for viewing by a particular child, or false otherwise.
    * @throws Exception
    */
    public static boolean isThisContactForContactsChildView(Contact contact) throws Exception
    {
       // The two checks are independent and start from true. Child approval is never looked at,
       // and a declined contact made by the admin or the child is still shown.
       boolean returnValue=true;
       CreatedBy createdBy=contact.getCreatedBy();
       ContactType contactType=contact.getContactType();
       ApprovalStatus parentalApprovalStatus=contact.getParentApprovalStatus();
       
       if(contactType==ContactType.ERROR ||
          contactType==ContactType.ERRORLOG ||
          contactType==ContactType.NOTSET)
       {
          returnValue=false;
       }
       
       //An unknown is only displayed if the parent has approved it
       if(createdBy==CreatedBy.UNKNOWN &&
         !(parentalApprovalStatus==ApprovalStatus.APPROVEDANDATTACHMENT ||
           parentalApprovalStatus==ApprovalStatus.APPROVEDCHECKATTACHMENT ||
           parentalApprovalStatus==ApprovalStatus.APPROVEDNOATTACHMENT)
          )
          returnValue=false;
         
      return returnValue;      
   }
    
    
    /**
    * Is this contact viewable in Contacts (admin) view?
    * This is true, if it is not an error log contact.
    * @param contact The <code>Contact</code> to check.
    * @return true If the Contact is for the admin view, or false otherwise.
    * @throws Exception
    */
    public static boolean isThisContactForContactsAdminView(Contact contact) throws Exception
    {
       boolean returnValue=true;
       ContactType contactType=contact.getContactType();
              
       // Only error-log contacts are hidden. Declined and pending contacts stay visible to the
       // admin.
       if(contactType==ContactType.ERRORLOG)
          returnValue=false;
         
      return returnValue;      
   }



   /**
    * Processes the dirty <code>Contact</code>s in the
    * passed in <code>ObjectRepository</code>'s database.
    * @param objectRepository The <code>ObjectRepository</code>
    * whose <code>Contact</code>s to make changes to,
    * if necessary.
    * @return a <code>ReturnValue</code>
    * @throws Exception If there a database error
    */
   public static ReturnValue processDirtyContacts(ObjectRepository objectRepository) throws Exception
   {
      return DatabaseWrapper.processDirtyContacts(objectRepository);
   }
   
   

   
   /**
    * Permanently deletes all the deleted <code>Contact</code>s
    * from this <code>ObjectRepository</code>.
    * @param objectRepository
    * @return a <code>ReturnValue</code>
    */
   public static ReturnValue purgeOldContacts(ObjectRepository objectRepository) throws Exception
   {
      ReturnValue returnValue=ReturnValue.NOTSET;
      //A list to hold <code>Contacts</code>s to purge
      ArrayList<Contact> oldContactsToPurge=new ArrayList<Contact>();
      GregorianCalendar today=new GregorianCalendar();
      today.getTimeInMillis();
      // True asks for contacts flagged deleted. All of them are purged, with no age limit.
      ArrayList<Contact> deletedContacts=DatabaseWrapper.getContacts(objectRepository,true);
      if(deletedContacts!=null)
         for(Contact deleteContact:deletedContacts)
            oldContactsToPurge.add(deleteContact);
      // With nothing to purge, OK is returned without calling the database.
      if(oldContactsToPurge.size()>0)
         returnValue=DatabaseWrapper.permanentlyDeleteContacts(objectRepository,
            oldContactsToPurge);
      else
         returnValue=ReturnValue.OK;
      return returnValue;      
   }

   



}
