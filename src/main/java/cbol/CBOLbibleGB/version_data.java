/*
 * Plain record of one version; downloaded starts 0, can_download false, dpath null.
 */
package cbol.CBOLbibleGB;

class version_data {
  String book;
  String cname;
  String lversion;
  String nversion;
  int ntonly;
  int otonly;
  int proc;
  int strong;
  int downloaded= 0;
  boolean can_download = false;
  String dpath = null;
}
