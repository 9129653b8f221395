/*
 * Command-line demo: takes the root entity and selectors from args, defaulting to Employee with
 * department.division and projects. It prints the root's children, then adds one optional NAME
 * criterion on the first selector and prints the join text and params.
 */
package evdalio.example;

import java.util.Arrays;
import java.util.List;

import evdalio.core.drm.DomainRelationManager;
import evdalio.core.drm.meta.DRMCriterionBaseMeta;
import evdalio.core.drm.meta.DRMEntitySelector;
import evdalio.core.drm.meta.DRMMeta;
import evdalio.core.ioc.MKernelIOCFactory;

/**
 * 示例: args[0] 为根实体, 其余为 selector.
 */
public class DRMExample {

	public static void main(String[] args) throws Exception {
		DomainRelationManager drm = (DomainRelationManager) MKernelIOCFactory
				.getIocContainer().getService("domainRelationManager");

		String rootEntity = args.length > 0 ? args[0] : Employee.class
				.getName();
		// With only one argument the default selectors are used; otherwise a subList view of the
		// remaining args.
		List<String> selectors = args.length > 1 ? Arrays.asList(args).subList(
				1, args.length) : Arrays.asList("department.division",
				"projects");

		for (DRMEntitySelector child : drm.getChildren(rootEntity)) {
			System.out.println(child.getSelector() + " -> "
					+ child.getEntity());
		}

		// 第一个 selector 的 NAME 字段 like 'R%'
		DRMCriterionBaseMeta criterion = new DRMCriterionBaseMeta();
		// Both branches above give at least one selector, so get(0) does not fail.
		criterion.setEntitySelector(selectors.get(0));
		criterion.setDbFieldName("NAME");
		criterion.setFromValue("R%");
		criterion.setOptional(true);

		DRMMeta drmMeta = drm.getDRMMeta(rootEntity, selectors,
				new DRMCriterionBaseMeta[] { criterion });
		System.out.println(drmMeta.getConcatenation());
		System.out.println(drmMeta.getParams());
	}
}
