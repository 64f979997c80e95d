/*
 * Sends email over SMTP using the outgoing server, port and credentials of the user held by the
 * repository. Both public methods build the same session properties, which force an SSL socket
 * factory on the SMTP port. testConnection only connects and disconnects. sendEmail builds a
 * multipart message from the email's user, contact, text and attachments, reloading each
 * attachment with its binary data from the local database. Attachments pass through one shared
 * temp file before being buffered in memory. The inner authenticator reads the shared user field,
 * so that field must be set before a session authenticates.
 */
package dallaRex;

import businessLogic.Attachment;
import businessLogic.Email;
import businessLogic.ObjectRepository;
import businessLogic.ReturnValue;
import businessLogic.User;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Authenticator;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;
import javax.sql.rowset.serial.SerialBlob;

public class SendEmailServerConnection {
	ObjectRepository objectRepository;
	/**
	 * Read lazily by SMTPAuthenticator when the session asks for credentials; each public method
	 * assigns it before creating its session.
	 */
	User user;
	Email emailToSend;

	/**
	 * Replaced on every call to either public method; only the most recent configuration is kept.
	 */
	Session session;

	/**
	 * Returns true only when connect succeeds; an unreachable server or rejected login surfaces as
	 * a thrown exception, never as false.
	 */
	public boolean testConnection(ObjectRepository objectRepository) throws Exception {
		user = objectRepository.getUser();
		String outGoingPort = Integer.toString(user.getOutGoingPort());
		// Registers the JSSE provider again on every call.
		java.security.Security.addProvider(new com.sun.net.ssl.internal.ssl.Provider());
		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.host", user.getOutGoingServer());
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.port", outGoingPort);
		// The socket factory uses the same port as SMTP, so the connection is SSL from the first
		// byte rather than upgraded later.
		props.put("mail.smtp.socketFactory.port", outGoingPort);
		props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		// Swaps the SSL factory for the named class by name, so that class must be loadable at
		// connect time.
		if (user.isSkipVerifyingCertificate()) {
			props.put("mail.smtp.socketFactory.class", "DummySSLSocketFactory");
		}
		// With fallback off, a failed SSL socket is not retried as a plain socket.
		props.put("mail.smtp.socketFactory.fallback", "false");
		// quitwait false lets close return without waiting for the server's reply to QUIT.
		props.setProperty("mail.smtp.quitwait", "false");
		Authenticator auth = new SMTPAuthenticator();
		session = Session.getInstance(props, auth);
		Transport transport = session.getTransport();
		transport.connect();
		transport.close();
		return true;
	}

	/**
	 * Returns ERROR at once when there is no contact, before any field is touched. Failures while
	 * building the message or loading attachments throw; only failures from the final send are
	 * turned into ERROR.
	 */
	public ReturnValue sendEmail(ObjectRepository objectRepository, Email emailToSend) throws Exception {
		if (emailToSend.getContact() == null) {
			return ReturnValue.ERROR;
		}
		ReturnValue retVal = ReturnValue.NOTSET;
		this.objectRepository = objectRepository;
		user = objectRepository.getUser();
		String outGoingPort = Integer.toString(user.getOutGoingPort());
		java.security.Security.addProvider(new com.sun.net.ssl.internal.ssl.Provider());
		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.host", user.getOutGoingServer());
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.port", outGoingPort);
		props.put("mail.smtp.socketFactory.port", outGoingPort);
		props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		if (user.isSkipVerifyingCertificate()) {
			props.put("mail.smtp.socketFactory.class", "DummySSLSocketFactory");
		}
		props.put("mail.smtp.socketFactory.fallback", "false");
		props.setProperty("mail.smtp.quitwait", "false");
		Authenticator auth = new SMTPAuthenticator();
		session = Session.getInstance(props, auth);
		Message msg = new MimeMessage(session);
		String toAddress = emailToSend.getContact().getContactEmailAddress();
		String fromAddress = emailToSend.getUser().getUserEmailAddress();
		// The user supplies From, Reply-To and Sender alike, each with the user's full name as
		// display text.
		msg.setFrom(new InternetAddress(fromAddress, emailToSend.getUser().getFullName()));
		msg.setHeader("X-mailer", MimeUtility.encodeText("Mifrenz - Email for Children"));

		InternetAddress toInternetAddress = new InternetAddress(emailToSend.getContact().getContactEmailAddress(), emailToSend
				.getContact().getName());
		InternetAddress[] internetAddressArray = new InternetAddress[1];
		internetAddressArray[0] = toInternetAddress;
		msg.setRecipients(Message.RecipientType.TO, internetAddressArray);

		msg.setSubject(emailToSend.getSubject());

		InternetAddress replyToInternetAddress = new InternetAddress(emailToSend.getUser().getUserEmailAddress(), emailToSend.getUser()
				.getFullName());
		InternetAddress[] replyToArray = new InternetAddress[1];
		replyToArray[0] = replyToInternetAddress;
		msg.setReplyTo(replyToArray);
		((MimeMessage) msg).setSender(new InternetAddress(fromAddress, emailToSend.getUser().getFullName()));
		msg.setHeader("X-Mailer", "LOTONtechEmail");
		msg.setSentDate(new Date());
		// Updates the headers now; saveChanges runs again once the multipart content is attached.
		msg.saveChanges();

		MimeBodyPart messageBodyPart = new MimeBodyPart();

		messageBodyPart.setText(emailToSend.getMessage());
		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(messageBodyPart);
		MimeBodyPart messageAttachmentPart;
		File targetFile;
		// A relative path, so the temp file lands in the process working directory and is shared
		// by every attachment of this message.
		String tempFilePathAndName = "test.test";
		targetFile = new File(tempFilePathAndName);
		ArrayList<Attachment> attachementsToAdd = emailToSend.getAttachments();
		if (attachementsToAdd != null) {
			for (Attachment attachmentToAdd : attachementsToAdd) {
				// Each list entry is re-fetched by UUID because only the reloaded copy carries
				// binary data.
				attachmentToAdd = objectRepository.getLocalDbConnection().getLocalAttachmentWithBinaryData(objectRepository,
						attachmentToAdd.getAttachmentUUID());
				// Clears the previous attachment's bytes before the next copy is written.
				if (targetFile.exists())
					targetFile.delete();
				messageAttachmentPart = SendEmailServerConnection.convertAttachmentToMimeBodyPart(targetFile,
						tempFilePathAndName, attachmentToAdd);
				messageAttachmentPart.setFileName(attachmentToAdd.getAttachmentName());
				multipart.addBodyPart(messageAttachmentPart);
			}
		}
		msg.setContent(multipart);
		msg.saveChanges();
		// Whether sending succeeds or fails, finally removes the temp file and returns the status.
		try {
			Transport.send(msg);
			Enumeration headers = msg.getAllHeaders();
			while (headers.hasMoreElements()) {
				Header h = (Header) headers.nextElement();
			}
			retVal = ReturnValue.SENT;
		} catch (Exception ex) {
			objectRepository.getLogger().log(Level.SEVERE, "error", ex);
			System.out.println(ex);
			retVal = ReturnValue.ERROR;
		} finally {
			if (targetFile != null && targetFile.exists())
				targetFile.delete();
			return retVal;
		}
	}

	/**
	 * Inner class so it can reach the outer user; credentials are read when requested, not when
	 * the authenticator is created.
	 */
	private class SMTPAuthenticator extends javax.mail.Authenticator {
		public PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(user.getOutGoingServerUserName(), user.getOutGoingServerPassword());
		}
	}

	/**
	 * Copies the blob to targetFile one byte at a time, closes both streams, then reads the whole
	 * file back into a byte array so later overwrites of the file cannot affect the part. The type
	 * is always application/octet-stream, and any failure, such as a null blob, is rethrown
	 * wrapped in IllegalStateException.
	 */
	public static MimeBodyPart convertAttachmentToMimeBodyPart(File targetFile, String tempFilePathAndName,
			Attachment attachmentToConvert) {

		try {
			SerialBlob binaryData = attachmentToConvert.getBinaryData();
			InputStream is = binaryData.getBinaryStream();
			BufferedInputStream input = new BufferedInputStream(is);

			FileOutputStream fos = new FileOutputStream(targetFile);
			BufferedOutputStream output = new BufferedOutputStream(fos);

			// read byte by byte and write into output stream until read method
			// will return -1(no byte to read)
			int r = 0;
			while ((r = input.read()) != -1) {
				output.write((byte) r);
			}
			// close input and output stream
			input.close();
			output.close();
			MimeBodyPart attachmentPart = new MimeBodyPart();
			// the bytes are read now, as the next attachment overwrites the temp file
			DataSource source = new ByteArrayDataSource(java.nio.file.Files.readAllBytes(targetFile.toPath()), "application/octet-stream");

			attachmentPart.setDataHandler(new DataHandler(source));
			attachmentPart.setFileName(attachmentToConvert.getAttachmentName());
			return attachmentPart;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

	}

}
