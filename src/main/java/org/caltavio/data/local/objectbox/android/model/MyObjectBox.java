/*
 * Describes the local database schema of nine entities and hands it to an ObjectBox store builder.
 * builder() first calls getModel(), which runs one buildEntity method per entity against a single
 * shared ModelBuilder and serializes the result into bytes. It then registers each entity's info
 * object, such as OBAttachment_.__INSTANCE, with the builder. The buildEntity methods all append
 * to that one ModelBuilder, so each must open its entity, declare ids and properties, and call
 * entityDone before the next one starts. Every entity, property, index and relation carries a
 * numeric id paired with a long UID, and the generated _ classes repeat those ids.
 */
package org.caltavio.data.local.objectbox.android.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyType;

public class MyObjectBox {
  /**
   * Returns a builder that callers still configure and build themselves. The nine entity
   * registrations here pair one for one with the nine buildEntity calls in getModel.
   */
  public static BoxStoreBuilder builder() {
    BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
    builder.entity(OBAttachment_.__INSTANCE);
    builder.entity(OBChatRoom_.__INSTANCE);
    builder.entity(OBConflict_.__INSTANCE);
    builder.entity(OBContact_.__INSTANCE);
    builder.entity(OBFileOpen_.__INSTANCE);
    builder.entity(OBFolderContent_.__INSTANCE);
    builder.entity(OBCaltavioContent_.__INSTANCE);
    builder.entity(OBMessage_.__INSTANCE);
    builder.entity(OBPendingSyncAction_.__INSTANCE);
    return builder;
  }

  private static byte[] getModel() {
    ModelBuilder modelBuilder = new ModelBuilder();
    // Each last-id pair repeats the highest id in use, with its UID. Entity 9 is OBConflict, index
    // 10 is OBConflict's id index, and relation 3 is OBMessage's actionParticipants.
    modelBuilder.lastEntityId(9, 8997630648930078730L);
    modelBuilder.lastIndexId(10, 1857724698667256808L);
    modelBuilder.lastRelationId(3, 2521175800960007904L);
    buildEntityOBAttachment(modelBuilder);
    buildEntityOBChatRoom(modelBuilder);
    buildEntityOBConflict(modelBuilder);
    buildEntityOBContact(modelBuilder);
    buildEntityOBFileOpen(modelBuilder);
    buildEntityOBFolderContent(modelBuilder);
    buildEntityOBCaltavioContent(modelBuilder);
    buildEntityOBMessage(modelBuilder);
    buildEntityOBPendingSyncAction(modelBuilder);
    // build() serializes everything declared above into the byte array that BoxStoreBuilder
    // receives. It must come after all nine entity calls, because anything declared later would
    // not be in those bytes.
    return modelBuilder.build();
  }

  /**
   * Declares OBAttachment as entity 2, with the same UID that OBMessage's attachments relation
   * targets. lastPropertyId 21 matches metaCreatedAt, the highest property id, while ids 2 and 11
   * are used by no property here.
   */
  private static void buildEntityOBAttachment(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("OBAttachment");
    entityBuilder.id(2, 4518646375195140584L).lastPropertyId(21, 8101327304623536454L);
    // The string id gets flag value 2080 and its own index, as does the string id of every entity
    // except OBFileOpen. The value the store keys rows by is the separate Long property oid.
    entityBuilder.property("id", PropertyType.String).id(1, 6002143357053137316L)
          .flags(2080)
          .indexId(2, 8022109245592860021L);
    // Properties are listed by name, not by id, so the ids jump around: contentName is 3 and
    // contentType is 18. These ids agree with OBAttachment_, where contentName is also 3 and
    // contentType is 18.
    entityBuilder.property("contentArticleNote", PropertyType.String).id(4, 6647412193275642429L);
    entityBuilder.property("contentDocumentFileType", PropertyType.String).id(5, 623651066594489439L);
    entityBuilder.property("contentDocumentFileUrl", PropertyType.String).id(6, 4608319605834064299L);
    entityBuilder.property("contentDocumentThumbnailUrl", PropertyType.String).id(7, 7040759532278840825L);
    entityBuilder.property("contentLinkUrl", PropertyType.String).id(8, 1084029642593289759L);
    entityBuilder.property("contentName", PropertyType.String).id(3, 5111839045011487125L);
    entityBuilder.property("contentType", PropertyType.String).id(18, 1615923645290802764L);
    entityBuilder.property("metaBinaryUploadState", PropertyType.String).id(19, 2644003604460576587L);
    entityBuilder.property("metaConversationId", PropertyType.String).id(17, 4937188926547673042L);
    // metaCreatedAt is stored as a String, unlike the Long createdAt and updatedAt timestamps of
    // the other entities.
    entityBuilder.property("metaCreatedAt", PropertyType.String).id(21, 8101327304623536454L);
    entityBuilder.property("metaExternallyShareable", PropertyType.Bool).id(15, 5893660235440633091L);
    entityBuilder.property("metaId", PropertyType.String).id(9, 6675652277632258252L);
    entityBuilder.property("metaLockVersion", PropertyType.Long).id(13, 5963933444563212301L);
    entityBuilder.property("metaMessageId", PropertyType.String).id(20, 4934912062515220906L);
    entityBuilder.property("metaSavedFromChatShareCopyId", PropertyType.String).id(12, 8041790773534719242L);
    entityBuilder.property("metaUserId", PropertyType.String).id(10, 1662918730775707394L);
    entityBuilder.property("metaWritable", PropertyType.Bool).id(14, 7079185207825387396L);
    // Flag 1 appears on the oid property of each entity and on no other property. It is the
    // property that OBAttachment_ names as __ID_PROPERTY.
    entityBuilder.property("oid", PropertyType.Long).id(16, 8349115382111431258L)
          .flags(1);
    entityBuilder.entityDone();
  }

  private static void buildEntityOBChatRoom(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("OBChatRoom");
    // OBChatRoom is entity 3. lastPropertyId 12 matches lastMessageId, the last property declared
    // below.
    entityBuilder.id(3, 1159535056474305352L).lastPropertyId(12, 8575001660337031481L);
    // OBChatRoom is the only entity that sets an entity-level flag.
    entityBuilder.flags(1);
    entityBuilder.property("id", PropertyType.String).id(1, 8163237714267181166L)
          .flags(2080)
          .indexId(3, 3270839794683439908L);
    entityBuilder.property("name", PropertyType.String).id(2, 2818518150681393307L);
    entityBuilder.property("hasMoreMessages", PropertyType.Bool).id(3, 7318739030837515178L);
    entityBuilder.property("unreadMessagesSince", PropertyType.Long).id(4, 5137912275876433669L);
    entityBuilder.property("unreadMessagesCount", PropertyType.Long).id(5, 625649089329679359L);
    entityBuilder.property("isGroup", PropertyType.Bool).id(6, 4751679452550730226L);
    entityBuilder.property("canSend", PropertyType.Bool).id(7, 5287387442795671678L);
    entityBuilder.property("isMuted", PropertyType.Bool).id(8, 62504810257222233L);
    entityBuilder.property("mutedUntil", PropertyType.Long).id(9, 1227279330059171078L);
    // Flag value 2 is set here on admins and, in OBContact, on relationshipState and onlineState,
    // all three of them String properties.
    entityBuilder.property("admins", PropertyType.String).id(10, 1558293713506904838L)
          .flags(2);
    entityBuilder.property("oid", PropertyType.Long).id(11, 2161526094596016445L)
          .flags(1);
    // lastMessageId is a to-one relation property pointing at OBMessage, reached through
    // lastMessage. It has index id 4 and flag value 1544, unlike the 2080 of the string ids.
    entityBuilder.property("lastMessageId", "OBMessage", "lastMessage", PropertyType.Relation).id(12, 8575001660337031481L)
          .flags(1544)
          .indexId(4, 7519817113311169188L);
    // members is relation 1 and targets entity 1, whose UID matches OBContact's entity UID, so a
    // chat room links to many OBContact rows.
    entityBuilder.relation("members", 1, 233345193347390327L, 1, 5555413632843291035L);
    entityBuilder.entityDone();
  }

  private static void buildEntityOBConflict(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("OBConflict");
    // OBConflict is entity 9 and its id index is 10: the entity and index pairs that getModel
    // records as the last ones in use.
    entityBuilder.id(9, 8997630648930078730L).lastPropertyId(9, 7750536691548719062L);
    entityBuilder.property("id", PropertyType.String).id(1, 3293820159471137725L)
          .flags(2080)
          .indexId(10, 1857724698667256808L);
    entityBuilder.property("contentType", PropertyType.String).id(2, 1877001437043373227L);
    entityBuilder.property("name", PropertyType.String).id(3, 7657484478868468063L);
    entityBuilder.property("articleContent", PropertyType.String).id(4, 1798970990884228759L);
    entityBuilder.property("url", PropertyType.String).id(5, 6139510259275780057L);
    entityBuilder.property("removed", PropertyType.Bool).id(6, 1679497925935975357L);
    entityBuilder.property("version", PropertyType.Long).id(7, 2680729939377542455L);
    entityBuilder.property("updatedAt", PropertyType.Long).id(8, 397343963957365273L);
    entityBuilder.property("oid", PropertyType.Long).id(9, 7750536691548719062L)
          .flags(1);
    entityBuilder.entityDone();
  }

  private static void buildEntityOBContact(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("OBContact");
    // OBContact is entity 1, the target of both members and actionParticipants. Here oid takes
    // property id 1 and the string id takes 2, the reverse of the other entities.
    entityBuilder.id(1, 5555413632843291035L).lastPropertyId(13, 5005288574049494705L);
    entityBuilder.property("id", PropertyType.String).id(2, 923450295281374664L)
          .flags(2080)
          .indexId(1, 4877051368934590813L);
    entityBuilder.property("title", PropertyType.String).id(3, 103713594236153876L);
    entityBuilder.property("firstName", PropertyType.String).id(4, 4081681727294564055L);
    entityBuilder.property("lastName", PropertyType.String).id(5, 5290688403401354026L);
    entityBuilder.property("firstDescription", PropertyType.String).id(6, 5776388724922934921L);
    entityBuilder.property("secondDescription", PropertyType.String).id(7, 7124966479068687214L);
    entityBuilder.property("organizationName", PropertyType.String).id(8, 5516986251325174236L);
    entityBuilder.property("avatarUrl", PropertyType.String).id(9, 3486119374758968263L);
    entityBuilder.property("relationshipState", PropertyType.String).id(10, 6343825670498685961L)
          .flags(2);
    entityBuilder.property("onlineState", PropertyType.String).id(11, 5808999291331712031L)
          .flags(2);
    entityBuilder.property("groupInvitable", PropertyType.Bool).id(12, 5195495865934670428L);
    entityBuilder.property("singleChatReplyable", PropertyType.Bool).id(13, 5005288574049494705L);
    entityBuilder.property("oid", PropertyType.Long).id(1, 8802360089087017023L)
          .flags(1);
    entityBuilder.entityDone();
  }

  private static void buildEntityOBFileOpen(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("OBFileOpen");
    entityBuilder.id(5, 3693035420779839927L).lastPropertyId(4, 630214414952522351L);
    // Unlike every other entity, OBFileOpen's string id has no flags and no index id, so lookups
    // by it have no index behind them.
    entityBuilder.property("id", PropertyType.String).id(1, 382053076627745028L);
    entityBuilder.property("requestId", PropertyType.String).id(2, 4800037577100595122L);
    entityBuilder.property("openedAt", PropertyType.Long).id(3, 9143904550011400609L);
    entityBuilder.property("oid", PropertyType.Long).id(4, 630214414952522351L)
          .flags(1);
    entityBuilder.entityDone();
  }

  private static void buildEntityOBFolderContent(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("OBFolderContent");
    // OBFolderContent is entity 6 with id index 7. ordinal is the only Int property in the schema,
    // and parentFolderId and childId are plain strings, not relations.
    entityBuilder.id(6, 8170697267581957454L).lastPropertyId(9, 1638836387770287534L);
    entityBuilder.property("id", PropertyType.String).id(1, 5048769677149492308L)
          .flags(2080)
          .indexId(7, 5805948374148546129L);
    entityBuilder.property("removed", PropertyType.Bool).id(2, 4680585132995796963L);
    entityBuilder.property("version", PropertyType.Long).id(3, 1176383884454753096L);
    entityBuilder.property("updatedAt", PropertyType.Long).id(4, 6756107251820720204L);
    entityBuilder.property("ordinal", PropertyType.Int).id(5, 3708666149327898547L);
    entityBuilder.property("parentFolderId", PropertyType.String).id(6, 723276150181855609L);
    entityBuilder.property("childId", PropertyType.String).id(7, 4300607910451833774L);
    entityBuilder.property("childContentType", PropertyType.String).id(8, 7090318085002264312L);
    entityBuilder.property("oid", PropertyType.Long).id(9, 1638836387770287534L)
          .flags(1);
    entityBuilder.entityDone();
  }

  private static void buildEntityOBCaltavioContent(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("OBCaltavioContent");
    // OBCaltavioContent is entity 7 with id index 8. lastPropertyId 18 matches oid, the last of
    // its eighteen properties.
    entityBuilder.id(7, 8786023083483989654L).lastPropertyId(18, 8950660821036380564L);
    entityBuilder.property("id", PropertyType.String).id(1, 5331233779006300222L)
          .flags(2080)
          .indexId(8, 8795068577456648397L);
    entityBuilder.property("contentType", PropertyType.String).id(2, 8737495783912666610L);
    entityBuilder.property("name", PropertyType.String).id(3, 4131821003649689197L);
    entityBuilder.property("articleContent", PropertyType.String).id(4, 7589552743502502504L);
    entityBuilder.property("linkUrl", PropertyType.String).id(5, 620346771263866978L);
    entityBuilder.property("linkThumbnailUrl", PropertyType.String).id(6, 6249066790249282559L);
    entityBuilder.property("documentFileType", PropertyType.String).id(7, 6578956143006297316L);
    entityBuilder.property("documentUrl", PropertyType.String).id(8, 5379981347898782989L);
    entityBuilder.property("documentThumbnailUrl", PropertyType.String).id(9, 5453188684576619772L);
    entityBuilder.property("documentExternallyShareable", PropertyType.Bool).id(10, 6696304791194414333L);
    entityBuilder.property("documentDeferredUploadUrl", PropertyType.String).id(11, 3314108106468199627L);
    entityBuilder.property("documentFileUploadStatus", PropertyType.String).id(12, 4145720875391059302L);
    entityBuilder.property("version", PropertyType.Long).id(13, 6772686601656480171L);
    entityBuilder.property("updatedAt", PropertyType.Long).id(14, 5402204864452574779L);
    entityBuilder.property("createdAt", PropertyType.Long).id(15, 2152153283704411550L);
    entityBuilder.property("shared", PropertyType.Bool).id(16, 5196183813587884162L);
    entityBuilder.property("removed", PropertyType.Bool).id(17, 7480428482196505873L);
    entityBuilder.property("oid", PropertyType.Long).id(18, 8950660821036380564L)
          .flags(1);
    entityBuilder.entityDone();
  }

  private static void buildEntityOBMessage(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("OBMessage");
    // OBMessage is entity 4 with id index 5. lastPropertyId 11 is oid, since its two relations are
    // counted separately from properties.
    entityBuilder.id(4, 7307929717465525884L).lastPropertyId(11, 2412359497746055677L);
    entityBuilder.property("id", PropertyType.String).id(1, 2376284557920393455L)
          .flags(2080)
          .indexId(5, 3082559090176691429L);
    entityBuilder.property("text", PropertyType.String).id(2, 2477002255433002429L);
    entityBuilder.property("createdAt", PropertyType.Long).id(3, 4999320606416532099L);
    entityBuilder.property("submittedAt", PropertyType.Long).id(4, 6894231038441674345L);
    entityBuilder.property("delivered", PropertyType.Bool).id(5, 4349077046197195127L);
    entityBuilder.property("actionType", PropertyType.String).id(6, 1503792972567015429L);
    entityBuilder.property("actionOldName", PropertyType.String).id(7, 502472156705325244L);
    entityBuilder.property("actionNewName", PropertyType.String).id(8, 8237331020389629867L);
    // chatRoomId and authorId link to other rows only as strings, not as relations.
    entityBuilder.property("chatRoomId", PropertyType.String).id(9, 6656084374760589586L);
    entityBuilder.property("authorId", PropertyType.String).id(10, 4078744139268587357L);
    entityBuilder.property("oid", PropertyType.Long).id(11, 2412359497746055677L)
          .flags(1);
    // attachments is relation 2 and targets entity 2, the UID of OBAttachment. actionParticipants
    // is relation 3 and targets entity 1, OBContact, the same target as OBChatRoom's members.
    entityBuilder.relation("attachments", 2, 2021638441974754556L, 2, 4518646375195140584L);
    entityBuilder.relation("actionParticipants", 3, 2521175800960007904L, 1, 5555413632843291035L);
    entityBuilder.entityDone();
  }

  private static void buildEntityOBPendingSyncAction(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("OBPendingSyncAction");
    // OBPendingSyncAction is entity 8 with id index 9, and holds only three strings besides oid.
    entityBuilder.id(8, 2962019202910125907L).lastPropertyId(4, 8019062463336438215L);
    entityBuilder.property("id", PropertyType.String).id(1, 6155658353163842348L)
          .flags(2080)
          .indexId(9, 343010921505586845L);
    entityBuilder.property("contentType", PropertyType.String).id(2, 1427158365791649542L);
    entityBuilder.property("actionType", PropertyType.String).id(3, 7698126708055819452L);
    entityBuilder.property("oid", PropertyType.Long).id(4, 8019062463336438215L)
          .flags(1);
    entityBuilder.entityDone();
  }
}
