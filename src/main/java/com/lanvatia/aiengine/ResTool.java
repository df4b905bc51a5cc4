/*
 * Unpacks zip assets into named subdirectories of a resource root, finds a VAD model file, and
 * builds a native configuration JSON from each resource directory's conf.xml. The array form of
 * extract checks the root, then hands each asset to the single-asset form and rescales that
 * asset's progress into an overall ratio. The single-asset form compares the asset's MD5 with a
 * .md5sum file kept in the target directory. It unzips only when they differ, and writes the new
 * checksum last. Extraction reports errors as returned strings (null on success), while the config
 * loader logs errors and returns null.
 */
package com.lanvatia.aiengine;

import android.content.res.AssetManager;

import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.BaseException;
import com.lanvatia.aiengine.inner.FUN;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 原始资源工具集
 */
public class ResTool {

	/**
	 * 抽取assets目录中的所有zip资源
	 * 
	 * <p>
	 * hint可为null<br>
	 * (耗时操作）
	 * 
	 * @param hint
	 *            进度监听
	 * @return null: 抽取成功, 其他: 错误信息
	 */
	public static String extract(AssetManager assetMng, String[] assets, File resRoot, final ExtractHint hint) {
		// Bad arguments are reported as a returned message, not thrown, so callers must test the
		// result for null.
		if (assetMng == null) {
			return "extract fail: 'assetMng is null";
		}

		if (resRoot == null) {
			return "extract fail: 'resRoot' is null";
		}

		// A null or empty list counts as finished: the hint gets 1.0 and the method returns
		// success without touching resRoot.
		if (null == assets || assets.length == 0) {
			if (hint != null) {
				hint.onProgress(1.0f);
			}
			return null;
		}

		// The single-asset form repeats these directory checks, but running them here fails before
		// any asset is processed.
		if (!resRoot.exists()) {
			if (!resRoot.mkdirs()) {
				return "extract fail: create 'resRoot' directory fail: " + resRoot.getAbsolutePath();
			}
		} else {
			if (resRoot.isFile()) {
				return "extract fail: 'resRoot' is a file: " + resRoot.getAbsolutePath();
			}

			if (!resRoot.canWrite()) {
				return "extract fail: 'resRoot' can't be write: " + resRoot.getAbsolutePath();
			}

			if (!resRoot.canRead()) {
				return "extract fail: 'resRoot' can't be read: " + resRoot.getAbsolutePath();
			}
		}

		final int assetCnt = assets.length;

		// Each asset gets an equal slice of overall progress; with 4 assets, index 2 reporting 0.5
		// gives (2 + 0.5) / 4 = 0.625.
		for (int i = 0; i < assetCnt; i++) {
			String asset = assets[i];
			if (asset != null) {
				asset = asset.trim();
			}
			// Blank or null entries are skipped but still advance progress to the end of their
			// slice, (i + 1) / assetCnt.
			if (null == asset || asset.isEmpty()) {
				if (hint != null) {
					hint.onProgress((float) (i + 1) / (float) assetCnt);
				}
			} else {
				final int index = i;
				String error = extract(assetMng, asset, resRoot, new ExtractHint() {

					@Override
					public void onProgress(float progress) {
						if (hint != null) {
							hint.onProgress((float) (index + progress) / (float) assetCnt);
						}
					}
				});
				// The first failure stops the loop, and assets already extracted before it stay on
				// disk.
				if (error != null) {
					return error;
				}
			}
		}

		return null;
	}

	/**
	 * 抽取zip资源
	 * 
	 * @return null: 抽取成功, 其他: 错误信息
	 */
	public static String extract(AssetManager assetMng, String assetName, File resRoot, final ExtractHint hint) {
		if (assetMng == null) {
			return "extract fail: 'assetMng' is null";
		}

		if (assetName == null) {
			return "extract fail: 'assetName' is null'";
		}

		if (null == resRoot) {
			return "extract fail: 'resRoot' is null";
		}

		if (!resRoot.exists()) {
			if (!resRoot.mkdirs()) {
				return "extract fail: create 'resRoot' directory fail: " + resRoot.getAbsolutePath();
			}
		} else {
			if (resRoot.isFile()) {
				return "extract fail: 'resRoot' is a file: " + resRoot.getAbsolutePath();
			}

			if (!resRoot.canWrite()) {
				return "extract fail: 'resRoot' can't be write: " + resRoot.getAbsolutePath();
			}

			if (!resRoot.canRead()) {
				return "extract fail: 'resRoot' can't be read: " + resRoot.getAbsolutePath();
			}
		}

		// The target directory is named by FUN.fileBaseName of the asset, and a name that yields
		// an empty string is rejected.
		String resDirName = FUN.fileBaseName(assetName);
		if (resDirName.isEmpty()) {
			return "extract fail: invalid asset: " + assetName;
		}

		File resDir = new File(resRoot, resDirName);
		// The checksum file lives inside the extracted directory, so it is tied to the content of
		// that one directory.
		File md5File = new File(resDir, ".md5sum");

		// 检查是否需要重新解压缩:
		final String assetMd5;
		try {
			// When the stored checksum matches, nothing is unzipped and the hint jumps straight to
			// 1.0.
			assetMd5 = FUN.md5sumOfAsset(assetMng, assetName);
			if (!_checkNeedExtract(resDir, md5File, assetMd5)) {
				if (hint != null) {
					hint.onProgress(1.0f);
				}
				return null;
			}
		} catch (BaseException e) {
			return "extract fail: " + e.getMessage(); // 校验失败
		}

		// 资源解压
		try {
			// The unzip progress is forwarded unchanged; the array form does the rescaling.
			FUN.unzipAsset(assetMng, assetName, resDir, new FUN.UnzipHint() {
				@Override
				public void onProgress(float progress) {
					if (hint != null) {
						hint.onProgress(progress);
					}
				}
			});
		} catch (BaseException e) {
			return "extract fail: " + e.getMessage(); // 解压失败
		}

		// 保存md5sum:
		try {
			// The checksum is written only after a successful unzip, so an interrupted unzip
			// leaves no matching checksum and the next call extracts again.
			FUN.saveStringFile(md5File, assetMd5);
		} catch (IOException e) {
			return "extract fail: " + e.getMessage(); // md5sum文件保存失败
		}

		return null;
	}

	// 检查是否需要重新解压缩:
	// true: 需要重新解压;
	// false: 不用解压;
	// 检查失败抛出异常;
	private static boolean _checkNeedExtract(File resDir, File md5File, String assetMd5) throws BaseException {
		// Any missing or non-directory target means a fresh extraction is needed.
		if (!resDir.exists()) {
			return true;
		}

		if (!resDir.isDirectory()) {
			return true;
		}

		if (!md5File.exists()) {
			return true;
		}

		// A directory sitting where the checksum file belongs is deleted so the checksum can be
		// written after unzipping.
		if (md5File.isDirectory()) {
			FUN.deleteFileRecursive(md5File);
			return true;
		}

		try {
			String content = FUN.readStringFile(md5File);
			// The comparison is exact, so any difference in the stored text, including extra
			// whitespace, triggers re-extraction.
			return !content.equals(assetMd5);
		} catch (IOException e) {
			// A read failure becomes a BaseException, which extract turns into an error string.
			throw new BaseException("file read fail: " + md5File.toString(), e);
		}

	}

	/**
	 * 获取VAD资源路径
	 * 
	 * @param resRoot
	 *            总资源目录路径
	 * @param vadDirName
	 *            vad目录名
	 * @return vad目录中第一个 .bin 文件的路径, 找不到时为null
	 */
	public static String getVadResPath(File resRoot, String vadDirName) {
		if (resRoot == null) {
			return null;
		}

		if (!resRoot.isDirectory()) {
			return null;
		}

		if (vadDirName == null) {
			return null;
		}

		vadDirName = vadDirName.trim();
		if (vadDirName.isEmpty()) {
			return null;
		}

		// The name is trimmed before use, so " vad " and "vad" resolve to the same directory.
		File file = new File(resRoot, vadDirName);

		if (!file.exists()) {
			return null;
		}

		if (!file.isDirectory()) {
			return null;
		}

		// The first entry ending in ".bin" wins; File.listFiles gives no guaranteed order, so with
		// several .bin files the choice is not fixed.
		for (File item : file.listFiles()) {
			if (item.getName().endsWith(".bin")) {
				return item.getAbsolutePath();
			}
		}

		return null;
	}

	/**
	 * 加载原生组件配置json
	 * 
	 * <p>
	 * 会加载resRoot目录下名字为 resNames 的每个资源目录中conf.xml;
	 * 如果没有conf.xml则不影响整体处理;
	 * 如果某个conf.xml无法解析，那么会跳过这个目录的检索
	 * 
	 * @param resRoot
	 *            总资源目录
	 * @param resNames
	 *            资源名列表
	 * @return 失败时为null
	 */
	public static JSONObject loadNativeCfgJson(File resRoot, String[] resNames) {
		// Every JSON or I/O failure, including bad arguments, is logged under the "lanvatia" tag
		// and collapsed to a null result.
		try {
			return _loadNativeCfgJson(resRoot, resNames);
		} catch (JSONException e) {
			AILog.e("lanvatia", "_loadNativeCfgJson(): JSONException " + e.getMessage());
			return null;
		} catch (IOException e) {
			AILog.e("lanvatia", "_loadNativeCfgJson(): IOException " + e.getMessage());
			return null;
		}
	}

	private static JSONObject _loadNativeCfgJson(File resRoot, String[] resNames) throws JSONException, IOException {
		// Argument errors are thrown as IOException so that the public wrapper maps them to null.
		if (resRoot == null) {
			throw new IOException("'resRoot' is null");
		}

		if (!resRoot.isDirectory()) {
			throw new IOException("'resRoot' not a dir: " + resRoot.toString());
		}

		if (resNames == null) {
			throw new IOException("'resNames' is null");
		}

		JSONObject nativeCfgJson = new JSONObject();
		// The result always carries "enable": 1, even when no directory contributes an entry.
		nativeCfgJson.put("enable", 1);

		// Null or blank names, missing directories and directories without a regular conf.xml file
		// are skipped silently.
		for (String resName : resNames) {
			if (resName == null) {
				continue;
			}

			resName = resName.trim();
			if (resName.isEmpty()) {
				continue;
			}

			File resDir = new File(resRoot, resName);
			if (!resDir.isDirectory()) {
				continue;
			}

			File confPath = new File(resDir, "conf.xml");
			if (!confPath.exists()) {
				continue;
			}

			if (!confPath.isFile()) {
				continue;
			}

			String subKey = null;
			String resDirPath = null;
			String resLm = null;
			try {
				Document xmlDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new FileInputStream(confPath));

				// The document's root element is taken. Its node name
				// becomes the key in the result, and a later directory with the same root name
				// overwrites an earlier one.
				Node subRoot = xmlDoc.getDocumentElement();
				if (subRoot == null) {
					continue;
				}

				subKey = subRoot.getNodeName();

				// Only direct children named "bin" and "lm" are read; if either appears more than
				// once, the last one wins.
				NodeList subNodes = subRoot.getChildNodes();
				if (subNodes != null) {
					for (int i = 0; i < subNodes.getLength(); i++) {
						Node item = subNodes.item(i);
						if (item != null) {
							if (item.getNodeName().equals("bin")) {
								resDirPath = item.getTextContent();
							} else if (item.getNodeName().equals("lm")) {
								resLm = item.getTextContent();
							}
						}
					}
				}

			} catch (ParserConfigurationException e) {
				// A parse failure skips only this directory; the others are still processed.
				AILog.e("lanvatia", "xml parse: " + e.getMessage());
				continue;
			} catch (SAXException e) {
				AILog.e("lanvatia", "xml parse: " + e.getMessage());
				continue;
			} catch (IOException e) {
				AILog.e("lanvatia", "xml parse: " + e.getMessage());
				continue;
			}

			if (null == subKey) {
				continue;
			}

			JSONObject subJson = new JSONObject();

			// Paths are joined to the directory's absolute path: "/a.bin" is appended as is, while
			// "a.bin" gets a separator first, so both give root/asr/a.bin for directory root/asr.
			if (resDirPath != null) {
				if (resDirPath.startsWith("/")) {
					subJson.put("resDirPath", resDir.getAbsolutePath() + resDirPath);
				} else {
					subJson.put("resDirPath", resDir.getAbsolutePath() + File.separator + resDirPath);
				}
			}

			if (resLm != null) {
				if (resLm.startsWith("/")) {
					subJson.put("reslm", resDir.getAbsolutePath() + resLm);
				} else {
					subJson.put("reslm", resDir.getAbsolutePath() + File.separator + resLm);
				}
			}

			nativeCfgJson.put(subKey, subJson);
		}

		return nativeCfgJson;
	}

	/**
	 * Receives progress as a ratio; the array form of extract maps each asset's value into 0 to 1
	 * overall.
	 */
	public interface ExtractHint {
		/**
		 * 解压缩进度通知
		 * 
		 * @param progress
		 *            进度比率
		 */
		void onProgress(float progress);
	}

}
